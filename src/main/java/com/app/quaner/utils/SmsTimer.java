/*
 * Counts down whole seconds and reports each tick to a TimerInterface on the main thread. A
 * java.util.Timer fires once a second on its own thread and only posts the shared runnable to a
 * main-looper Handler, so currentTime is changed on a single thread. No ticks arrive until start
 * is called, and cancel stops both the timer and any queued posts.
 */
package com.app.quaner.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class SmsTimer {

    private TimerInterface timerInterface;
    // 定义的总时间s
    private int totalTime = 60;
    private int currentTime;
    private Timer timer;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // With totalTime 60, the first tick comes one second after start and reports 59, and
            // the sixtieth tick reports finish. A totalTime of 0 or less finishes on the first
            // tick.
            currentTime--;

            if (currentTime <= 0){
                if (timerInterface != null) {
                    timerInterface.timerFinish();
                }
                cancel();
            }else{
                if (timerInterface != null) {
                    timerInterface.timerPlaying(currentTime);
                }
            }
        }
    };

    public SmsTimer(int totalTime, TimerInterface timerInterface){
        this.totalTime = totalTime;
        this.timerInterface = timerInterface;
    }

    public SmsTimer(TimerInterface timerInterface){
        this.timerInterface = timerInterface;
    }
    /**
     * 开始倒计时
     */
    public void start() {
        // 计时器未运行时才开启新的计数
        if (timer == null) {
            timer = new Timer();
            // currentTime is reset here, so a restart after cancel begins again from the full
            // total.
            currentTime = totalTime;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            },1000,1000);
        }
    }

    public boolean isStart(){
        return timer != null;
    }

    /**
     * 取消倒计时
     */
    public void cancel() {

        if (timer != null){
            timer.cancel();
            timer = null;
        }
        // Drops runnables that were posted but have not yet run, so no tick arrives after cancel.
        handler.removeCallbacksAndMessages(null);
    }

    public interface TimerInterface{

        void timerPlaying(int time);

        void timerFinish();
    }
}
