package com.app.quaner.net.response;

public class GetTravelModeResponseBean extends ResponseInfoBean{
    /**
     * 指定模式
     *  driving: 驾车
     *  transit: 公交
     *  walking: 步行
     *  aeroplane: 飞机
     *  all:所有模式
     */
    private String travelMode;

    /**
     * Returns null until set; compare against the mode strings listed above.
     */
    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }
}
