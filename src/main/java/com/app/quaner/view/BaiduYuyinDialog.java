/*
 * Runs a speech recognition session inside a dialog. show() resets the state, creates an engine
 * with EventManagerFactory, registers yourListener and sends "asr.start". The listener keeps the
 * newest recognized text from "asr.partial" events. On an "asr.finish" with error 0 it passes that
 * text to the YuyinRequest callback and dismisses. Any other error shows a retry prompt and sets
 * isEnd, so a tap on the content view starts again. dismiss() releases and nulls the engine, so
 * start() only works between init() and release().
 */
package com.app.quaner.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.R;
import com.app.quaner.utils.BaiduYuyinRecogResult;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 语音识别
 */
public class BaiduYuyinDialog extends BaseDialog {

    private final TextView textView;
    private final View content;
    private EventManager asr;
    /**
     * Latest recognized text: each show() sets it to "", and each partial or final result
     * overwrites it.
     */
    private String text = null;
    /**
     * Set to true only after a failed finish, so a tap can restart recognition only once the
     * previous session has ended.
     */
    private boolean isEnd = false;

    public BaiduYuyinDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_baiduyuyin);
        addClickCancel();
        textView = findViewById(R.id.text);
        content = findViewById(R.id.content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before start() means a second tap cannot send another
                // "asr.start" while this attempt runs.
                if (isEnd){
                    isEnd = false;
                    textView.setText("正在识别");
                    start();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismissing here runs release(), so the engine is cancelled and unregistered when the
        // back key closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs asr to be set by init(). The parameter map is turned into a JSON string by Gson,
     * because send takes its parameters as a string; no audio buffer is passed, hence null, 0, 0.
     */
    private void start() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pid", 1536);
        paramsMap.put("appid", 15131388);
        paramsMap.put("secret", "YOUR_BAIDU_SECRET");
        paramsMap.put("key", "YOUR_BAIDU_KEY");
        paramsMap.put("accept-audio-volume", false);
        String params = new Gson().toJson(paramsMap);
        asr.send("asr.start", params, null, 0,0);
    }

    private void stop() {
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    @Override
    public void cancel() {
        // The engine is null before init() and after release(), so the cancel event is sent only
        // while a session object exists.
        if (asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
        super.cancel();
    }

    public void release() {
        if (asr == null) {
            return;
        }
        // The session is cancelled before the listener is removed, and asr is set to null so a
        // later release() or cancel() sends nothing.
        asr.send("asr.cancel", "{}", null, 0, 0);
        asr.unregisterListener(yourListener);
        asr = null;
    }

    //创建识别引擎并注册 SDK 的监听器
    public void init() {
        Log.e("...","初始化");
        asr = EventManagerFactory.create(mContext, "asr");
        asr.registerListener(yourListener);
    }

    @Override
    public void show() {
        super.show();
        // Order matters: the text and flag are reset, then init() creates asr, which start()
        // dereferences.
        text = "";
        isEnd = false;
        init();
        start();
    }

    private YuyinRequest yuyinRequest;

    @Override
    public void dismiss() {
        super.dismiss();
        release();
    }

    EventListener yourListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            Log.e("listener","name:"+name+"|params:"+params);
            if (name.equals("asr.loaded")){
            }else if (name.equals("asr.unloaded")){
            }else if (name.equals("asr.ready")){
            }else if (name.equals("asr.begin")){
            }else if (name.equals("asr.end")){
            }
            else if (name.equals("asr.partial")){//中间识别结果返回
                // Only the first candidate is used; final and partial results both overwrite text,
                // so it always holds the most recent hypothesis.
                BaiduYuyinRecogResult result =  BaiduYuyinRecogResult.parseJson(params);
                String[] resultRecognition = result.getResultsRecognition();
                if(result.isFinalResult()) {//最终识别结果，最近结果
                    text = resultRecognition[0];
                }else if(result.isPartialResult()) {
                    text = resultRecognition[0];
                }else if(result.isNluResult()) {//语义结果

                }
            }else if (name.equals("asr.finish")){
                BaiduYuyinRecogResult result =  BaiduYuyinRecogResult.parseJson(params);
                int errorCode = result.getError();
                int subErrorCode = result.getSubError();
                // The text is delivered and the dialog dismissed only when a callback is set.
                if(errorCode == 0){//最终识别结果
                    if (yuyinRequest != null){
                        yuyinRequest.onMessage(text);
                        dismiss();
                    }
                }else {
                    // On failure the dialog stays open, and isEnd lets a tap on the content view
                    // retry.
                    Toast.makeText(mContext, "识别失败", Toast.LENGTH_LONG).show();
                    textView.setText("识别失败,点击重录");
                    isEnd = true;
                }
            }else if (name.equals("asr.long-speech.finish")){

            }else if (name.equals("asr.exit")){

            }else if (name.equals("asr.volume")){

            }else if (name.equals("asr.audio")){

            }
        }
    };

    public void setYuyinRequest(YuyinRequest yuyinRequest){
        this.yuyinRequest = yuyinRequest;
    }

    public interface YuyinRequest{
        void onMessage(String result);
    }

}
