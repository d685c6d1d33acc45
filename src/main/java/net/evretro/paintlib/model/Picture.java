/*
 * Describes a saved picture: several image path variants, canvas and cover sizes, a device string,
 * line and frame counts, a package size and a video path. Jackson can fill it from JSON while
 * ignoring unknown keys, and Android can pass it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the same sixteen fields in the same order, because a
 * Parcel stores bare values without names.
 */
package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public  class Picture implements Parcelable {
        /**
         * The fields are public as well as exposed through getters and setters, so callers can
         * bypass the setters.
         */
        public String imgPath;
        public int width;
        public int height;
        public String filePath;
        public String device;
        public int totalLineCount;
        public int paintVer;
        public int coverWidth;
        public int coverHeight;

        public String noWmPath;
        public String orgPath;
        public String orgWmPath;
        public String wmPath;
        public int paintPkgSize;

        public String videoPath;
        public int animFrameCount;

        /**
         * No-argument constructor used by Jackson; every field starts at null or 0.
         */
        public Picture(){}

        public String getImgPath() {
            return imgPath;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getDevice() {
            return device;
        }

        public int getTotalLineCount() {
            return totalLineCount;
        }

        public int getPaintVer() {
            return paintVer;
        }

        public int getCoverWidth() {
            return coverWidth;
        }

        public int getCoverHeight() {
            return coverHeight;
        }

        public String getNoWmPath() {
            return noWmPath;
        }

        public String getOrgPath() {
            return orgPath;
        }

        public String getOrgWmPath() {
            return orgWmPath;
        }

        public String getWmPath() {
            return wmPath;
        }

        public int getPaintPkgSize() {
            return paintPkgSize;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public int getAnimFrameCount() {
            return animFrameCount;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setTotalLineCount(int totalLineCount) {
            this.totalLineCount = totalLineCount;
        }

        public void setPaintVer(int paintVer) {
            this.paintVer = paintVer;
        }

        public void setCoverWidth(int coverWidth) {
            this.coverWidth = coverWidth;
        }

        public void setCoverHeight(int coverHeight) {
            this.coverHeight = coverHeight;
        }

        public void setNoWmPath(String noWmPath) {
            this.noWmPath = noWmPath;
        }

        public void setOrgPath(String orgPath) {
            this.orgPath = orgPath;
        }

        public void setOrgWmPath(String orgWmPath) {
            this.orgWmPath = orgWmPath;
        }

        public void setWmPath(String wmPath) {
            this.wmPath = wmPath;
        }

        public void setPaintPkgSize(int paintPkgSize) {
            this.paintPkgSize = paintPkgSize;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setAnimFrameCount(int animFrameCount) {
            this.animFrameCount = animFrameCount;
        }

        @Override
        public int describeContents() {
            // Returning 0 reports no special contents such as file descriptors, which holds
            // because only strings and ints are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order written here is the read order in Picture(Parcel), so a new field must be
            // added at the same position in both. writeString accepts null and readString returns
            // it as null, so unset paths survive the round trip.
            dest.writeString(imgPath);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(filePath);
            dest.writeString(device);
            dest.writeInt(totalLineCount);
            dest.writeInt(paintVer);
            dest.writeInt(coverWidth);
            dest.writeInt(coverHeight);
            dest.writeString(noWmPath);
            dest.writeString(orgPath);
            dest.writeString(orgWmPath);
            dest.writeString(wmPath);
            dest.writeInt(paintPkgSize);
            dest.writeString(videoPath);
            dest.writeInt(animFrameCount);
        }

        /**
         * Reads back in write order. A mismatch shifts values without any error: if width 720 and
         * height 1280 were written, swapping the two readInt calls gives width 1280 and height
         * 720. Moving a readString past a readInt misaligns every later field.
         */
        public Picture(Parcel source) {
            this.imgPath = source.readString();
            this.width = source.readInt();
            this.height = source.readInt();
            this.filePath = source.readString();
            this.device = source.readString();
            this.totalLineCount = source.readInt();
            this.paintVer = source.readInt();
            this.coverWidth = source.readInt();
            this.coverHeight = source.readInt();
            this.noWmPath = source.readString();
            this.orgPath = source.readString();
            this.orgWmPath = source.readString();
            this.wmPath = source.readString();
            this.paintPkgSize = source.readInt();
            this.videoPath = source.readString();
            this.animFrameCount = source.readInt();
        }


         /**
          * Android looks up this public static final field by the name CREATOR to rebuild Picture
          * objects from a Parcel, so it must keep that exact name.
          */
         public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel source) {
                return new Picture(source);
            }

            @Override
            public Picture[] newArray(int size) {
                // Returns an array of nulls that the caller fills with createFromParcel results.
                return new Picture[size];
            }
        };
}
