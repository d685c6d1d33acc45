package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import fastkey.FastKeyType;

public class FastKeyItemModel implements Parcelable {
    private FastKeyType fastKeyType;
    private int curPostion;
    private ArrayList<KeyFuncs.KeyFunc> keyFuncs;


    public FastKeyItemModel() {
    }

    public FastKeyItemModel(FastKeyType keyType, int curPosition) {
        this.fastKeyType = keyType;
        this.curPostion = curPosition;
    }


    public FastKeyItemModel(Parcel in) {
        curPostion = in.readInt();
    }

    public static final Creator<FastKeyItemModel> CREATOR = new Creator<FastKeyItemModel>() {
        @Override
        public FastKeyItemModel createFromParcel(Parcel in) {
            return new FastKeyItemModel(in);
        }

        @Override
        public FastKeyItemModel[] newArray(int size) {
            return new FastKeyItemModel[size];
        }
    };

    public FastKeyType getFastKeyType() {
        return fastKeyType;
    }

    public void setFastKeyType(FastKeyType fastKeyType) {
        this.fastKeyType = fastKeyType;
    }

    public int getCurPostion() {
        return curPostion;
    }

    public void setCurPostion(int curPostion) {
        this.curPostion = curPostion;
    }


    public ArrayList<KeyFuncs.KeyFunc> getKeyFuncs() {
        return keyFuncs;
    }

    public void setKeyFuncs(ArrayList<KeyFuncs.KeyFunc> keyFuncs) {
        this.keyFuncs = keyFuncs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(curPostion);
    }
}
