/*
 * Places one marker on a Baidu MapView as two child views pinned to the same LatLng in map mode: a
 * large main image and a small head view inflated from a layout. setMarker must run first, because
 * it creates both views, adds them to the map, installs tap handling and starts loading images
 * through Glide. The other methods then work on those views, so calling them earlier fails on null
 * views. Both tap listeners share one click counter and one Handler. setPosition lays the two
 * views out again around the stored point.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.app.quaner.R;
import com.app.quaner.activity.MyNewChatFragment;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.SetJuDianDialog;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MyMarker {

    /**
     * Latest anchor point; setPosition's posted runnables read it when they run, so a newer point
     * set before they run wins.
     */
    LatLng mPosition;
    Context context;
    String headIcon;
    String mainIcon;
    ImageView mainImage;
    /**
     * These initial values are replaced in the constructor by the CommonUtils.dip2px results.
     */
    int headHeight = 44;
    int headWidth = 36;
    ImageView headImage;
    View headView;
    int gifHeight = 170;
    int gifWidth = 170;
    private MapView mMapView;
    /**
     * icon becomes the main image and thumbIcon the head image; only sizes are set here, and no
     * views exist until setMarker.
     */
    public MyMarker(Context context,String icon,String thumbIcon){
        this.context = context;
        headIcon = thumbIcon;
        mainIcon = icon;
        headHeight = CommonUtils.dip2px(context,22f);
        headWidth = CommonUtils.dip2px(context,18f);
        gifHeight = CommonUtils.dip2px(context,55f);
        gifWidth = CommonUtils.dip2px(context,55f);
    }

    /**
     * Only stored and returned here; the tap handlers take the user id from the
     * MeetUserPosSourceBean instead.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Does nothing before setMarker, since both views are still null; fields are not reset
     * afterwards.
     */
    public void remove(){
        if(mainImage != null){
            mMapView.removeView(mainImage);
        }
        if(headView != null){
            mMapView.removeView(headView);
        }
    }

    // Taps are counted within a 300 ms window: one tap opens the dialog, two taps toggle the zoom
    private int clickNum =0;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the marker must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();

    public void setMarker(MapView mapView, final LatLng position, final SetJuDianDialog setJuDianDialog, final String name, final MeetUserPosSourceBean data, MyNewChatFragment chatFragment){
        mPosition = position;
        mMapView = mapView;
        // First layout for the main image, with no vertical offset; setPosition replaces it once
        // an image is set.
        MapViewLayoutParams lp = new MapViewLayoutParams.Builder().position(position)
                .width(gifWidth).height(gifHeight).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).build();
        mainImage = new ImageView(context);
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mMapView.addView(mainImage, 1, lp);

        MapViewLayoutParams lp1 = new MapViewLayoutParams.Builder().position(position)
                .width(headHeight).height(headHeight).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(10).build();
        headView = LayoutInflater.from(context).inflate(R.layout.view_chathead,null);
        headImage = headView.findViewById(R.id.iv_head);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the shared counter and posts its own 300 ms runnable; the first
                // one to fire reads the total. Example: taps at 0 and 100 ms mean the first
                // runnable fires at 300 ms with clickNum 2.
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            setJuDianDialog.setUserId(data.getUserId());
                            setJuDianDialog.setData(position,name);
                            setJuDianDialog.setChuxingData(data);
                            setJuDianDialog.setEnlargeData(position,mapView,chatFragment);
                            setJuDianDialog.show();
                        } else {
                            if(clickNum==2){
                            }
                        }
                        // Removing every pending callback cancels the runnables from the later
                        // taps, including ones posted by the main image, because the Handler is
                        // shared.
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                },300);

            }
        });
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            setJuDianDialog.setUserId(data.getUserId());
                            setJuDianDialog.setData(position,name);
                            setJuDianDialog.setChuxingData(data);
                            setJuDianDialog.setEnlargeData(position,mapView,chatFragment);
                            setJuDianDialog.show();
                        } else {
                            if(clickNum==2){
                                // The zoom flag lives on the fragment: when set, the fragment
                                // redraws its people and the flag clears; otherwise the map
                                // animates to zoom level 19 centred on this marker.
                                if(chatFragment.zoomMap){
                                    chatFragment.animateFirxt =true;
                                    chatFragment.drawPeople();
                                    chatFragment.zoomMap = false;
                                }else {
                                    MapStatusUpdate center = MapStatusUpdateFactory.newLatLngZoom(position, 19);
                                    mapView.getMap().animateMapStatus(center);
                                    chatFragment.zoomMap = true;
                                }
                            }
                        }

                        handler.removeCallbacksAndMessages(null);
                        clickNum =0;
                    }
                },300);

            }
        });

        mMapView.addView(headView, 1, lp1);
        mMapView.refreshDrawableState();

        // An empty URL shows the local drawable and repositions at once. A URL repositions only
        // after a successful load; on failure, returning false leaves Glide's own failure handling
        // in place and the views keep their first layout.
        if(CommonUtils.isEmpty(mainIcon)){
            mainImage.setImageResource(R.drawable.icon_quaner_head);
            setPosition(mPosition);
        }else {
            Glide.with(context)
                    .load(CommonUtils.dealUrl(mainIcon))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setPosition(mPosition);
                            return false;
                        }
                    })
                    .into(mainImage);
        }

        if(CommonUtils.isEmpty(headIcon)){
            headImage.setImageResource(R.drawable.icon_quaner_head);
        }else {
            Glide.with(context)
                    .load(CommonUtils.dealUrl(headIcon))
                    .into(headImage);
        }

    }

    /**
     * The layout changes are posted to each view's queue, so they run on that view's thread after
     * any pending layout work rather than during this call.
     */
    public void setPosition(final LatLng point){
        System.out.println("测试Gif大小：gifWidth："+gifWidth+"  gifHeight:"+gifHeight+" url:"+mainIcon);
        this.mPosition = point;
        mainImage.post(new Runnable() {
            @Override
            public void run() {
                MapViewLayoutParams lp = new MapViewLayoutParams.Builder().position(mPosition)
                        .width(gifWidth).height(gifHeight).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(gifHeight/2).build();
                mainImage.setLayoutParams(lp);
            }
        });
        headView.post(new Runnable() {
            @Override
            public void run() {
                MapViewLayoutParams lp1 = new MapViewLayoutParams.Builder().position(mPosition)
                        .width(headWidth).height(headHeight).layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).yOffset(-gifHeight/2+10).build();
                headView.setLayoutParams(lp1);
            }
        });

    }

    public void setRotate(float angle){
        // The angle is negated, so 30 rotates the main image by -30 degrees; the head view stays
        // upright.
        mainImage.setRotation(angle*-1);
    }

    public void setMainImage(String url){
        // A null or unchanged URL returns early, so repeated calls do not reload; an empty string
        // still passes and switches to the default drawable.
        if(url == null || url.equals(mainIcon)){
            return;
        }
        mainIcon = url;
        if(CommonUtils.isEmpty(url)){
            mainImage.setImageResource(R.drawable.icon_quaner_head);
            setPosition(mPosition);
        }else {
            Glide.with(context)
                    .load(CommonUtils.dealUrl(url))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            setPosition(mPosition);
                            return false;
                        }
                    })
                    .into(mainImage);
        }
    }
    public void setHeadImage(String url){
        // Uses the same null and unchanged checks as setMainImage but never repositions, because
        // the head layout does not depend on the loaded image.
        if(url != null && ! url.equals(headIcon)){
            headIcon = url;
            if(CommonUtils.isEmpty(headIcon)){
                headImage.setImageResource(R.drawable.icon_quaner_head);
            }else {
                Glide.with(context)
                        .load(CommonUtils.dealUrl(headIcon))
                        .into(headImage);
            }
        }
    }
}
