/*
 * Holds the editable state of one curve channel: its channel type, its control points, the full
 * point list, the index of the selected control point, a changed flag and a native handle. Each of
 * these is reached through a plain getter and setter pair.
 */
package net.evretro.paintlib.model.curves;

import android.graphics.PointF;

import java.util.ArrayList;

import channel.ChannelType;

import spline.SplineCurve;

public class ChannelData {
    private ArrayList<PointF> allPts;

    private boolean     changed;
    private ChannelType channel;
    private ArrayList<PointF> ctrlPts;

    /**
     * Starts at -1 and keeps that value until setNativeSpLine is called, so -1 is what callers get
     * before any handle is assigned.
     */
    private long nativeSpLine = -1;

    /**
     * Defaults to 0 until it is set; the value is stored as given and is not checked against the
     * size of ctrlPts.
     */
    private int         selectedCtrlPtIdx;
    private SplineCurve spline;

    public ArrayList<PointF> getAllPts() {
        return this.allPts;
    }

    public ChannelType getChannel() {
        return this.channel;
    }

    public ArrayList<PointF> getCtrlPts() {
        return this.ctrlPts;
    }

    public long getNativeSpLine() {
        return this.nativeSpLine;
    }

    public int getSelectedCtrlPtIdx() {
        return this.selectedCtrlPtIdx;
    }

    public SplineCurve getSpline() {
        return this.spline;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setAllPts(ArrayList<PointF> allPts) {
        this.allPts = allPts;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setChannel(ChannelType channel) {
        this.channel = channel;
    }

    public void setCtrlPts(ArrayList<PointF> ctrlPts) {
        this.ctrlPts = ctrlPts;
    }

    public void setNativeSpLine(long nativeSpLine) {
        this.nativeSpLine = nativeSpLine;
    }

    // Does not store the spline.
    public void setSpline(SplineCurve spline) {}

    public void setSelectedCtrlPtIdx(int selectedCtrlPtIdx) {
        this.selectedCtrlPtIdx = selectedCtrlPtIdx;
    }
}
