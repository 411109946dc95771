/** Stand-in for Baidu's car navigation SDK: a route node (position, name, description), built with its Builder and passed in Bundles. */
package com.baidu.navisdk.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class BNRoutePlanNode implements Parcelable {
    private final double latitude;
    private final double longitude;
    private final String name;
    private final String description;

    private BNRoutePlanNode(double latitude, double longitude, String name, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(description);
    }

    public static final Creator<BNRoutePlanNode> CREATOR = new Creator<BNRoutePlanNode>() {
        @Override
        public BNRoutePlanNode createFromParcel(Parcel in) {
            return new BNRoutePlanNode(in.readDouble(), in.readDouble(), in.readString(), in.readString());
        }

        @Override
        public BNRoutePlanNode[] newArray(int size) {
            return new BNRoutePlanNode[size];
        }
    };

    public static class Builder {
        private double latitude;
        private double longitude;
        private String name;
        private String description;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(latitude, longitude, name, description);
        }
    }
}
