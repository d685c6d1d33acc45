package net.evretro.paintlib.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import app.core.PaintEngine;
import app.lanvonia.OpenIdHelper;

public class BrushPackage {
    public String id;
    public String name;
    public String folderName;
    public int version;
    public boolean isBuildin;

    @JsonIgnore
    public boolean expandBrush=false;
    @JsonIgnore
    public boolean expandSmear=false;
    @JsonIgnore
    public boolean expandEraser=false;
    @JsonIgnore
    public boolean expandChoose=false;

    @JsonIgnore
    public String lastSelectInHistory="";

     @JsonIgnore
    public boolean dirty=false;

    public ArrayList<BrushJson> brushesDefaultJson=new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> brushesDefault = new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> brushesUser = new ArrayList<>();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> mEraserBrushes=new ArrayList();

    @JsonIgnore
    public ArrayList<String> mBuildInEraserIds=new ArrayList();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> mNormalBrushes=new ArrayList();

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getNormalBrushes() {
        refreshNormalAndEraserBrushes();
        return mNormalBrushes;
    }

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getEraserBrushes() {
        refreshNormalAndEraserBrushes();
        return mEraserBrushes;
    }

    private void refreshNormalAndEraserBrushes()
    {
        if(dirty)
        {
            mNormalBrushes.clear();
            mEraserBrushes.clear();
            if(!isBuildin)
            {
                mNormalBrushes.addAll(brushesUser);
                mEraserBrushes.addAll(brushesUser);
            }
            else
            {
                if(mBuildInEraserIds.isEmpty())
                {
                    mBuildInEraserIds.add(OpenIdHelper.getOpenId(""));
                    mBuildInEraserIds.add(OpenIdHelper.getOpenId(""));
                    mBuildInEraserIds.add(OpenIdHelper.getOpenId(""));
                    mBuildInEraserIds.add(OpenIdHelper.getOpenId(""));
                }

                for(BrushModel.Brush.Builder eraserBrush:brushesUser)
                {
                    if(!mBuildInEraserIds.contains(eraserBrush.getId()))
                        mNormalBrushes.add(eraserBrush);
                    mEraserBrushes.add(eraserBrush);
                }
            }

            dirty=false;
        }
    }


    @JsonIgnore
    public boolean getExpandState(int figureTypeId) {
        switch (figureTypeId) {
            case 1:
                return isExpandBrush();
            case 2:
                return isExpandEraser();
        }

        return isExpandSmear();
    }


    public void reload()
    {
        if(!TextUtils.isEmpty(id))
        {
            brushesDefault.clear();
            List<BrushModel.Brush.Builder> builds=PaintEngine.getInstance().getPaintDatabase().queryBrushes(id,true);
            brushesDefault.addAll(builds);
            brushesUser.clear();
            builds=PaintEngine.getInstance().getPaintDatabase().queryBrushes(id,false);
            brushesUser.addAll(builds);
            dirty=true;
            refreshNormalAndEraserBrushes();

        }

    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesDefault() {
        return brushesDefault;
    }

    public void setBrushesDefault(ArrayList<BrushModel.Brush.Builder> brushesDefault) {
        this.brushesDefault = brushesDefault;
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesUser() {
        return brushesUser;
    }

    public void setBrushesUser(ArrayList<BrushModel.Brush.Builder> brushesUser) {
        this.brushesUser = brushesUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isBuildin() {
        return isBuildin;
    }

    public void setBuildin(boolean buildin) {
        isBuildin = buildin;
    }

    public boolean isExpandBrush() {
        return expandBrush;
    }

    public void setExpandBrush(boolean expandBrush) {
        this.expandBrush = expandBrush;
    }


    public boolean isExpandSmear() {
        return expandSmear;
    }

    public void setExpandSmear(boolean expandSmear) {
        this.expandSmear = expandSmear;
    }

    public boolean isExpandEraser() {
        return expandEraser;
    }

    public void setExpandEraser(boolean expandEraser) {
        this.expandEraser = expandEraser;
    }

    public boolean isExpandChoose() {
        return expandChoose;
    }

    public void setExpandChoose(boolean expandChoose) {
        this.expandChoose = expandChoose;
    }

    @JsonIgnore
    public String getLastSelectInHistory() {
        return lastSelectInHistory;
    }

    @JsonIgnore
    public void setLastSelectInHistory(String lastSelectInHistory) {
        this.lastSelectInHistory = lastSelectInHistory;
    }

    public ArrayList<BrushJson> getBrushesDefaultJson() {
        return brushesDefaultJson;
    }

    public void setBrushesDefaultJson(ArrayList<BrushJson> brushesDefaultJson) {
        this.brushesDefaultJson = brushesDefaultJson;
    }

    public void setEraserBrushes(ArrayList<BrushModel.Brush.Builder> mEraserBrushes) {
        this.mEraserBrushes = mEraserBrushes;
    }


    @JsonIgnore
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setNormalBrushes(ArrayList<BrushModel.Brush.Builder> mNormalBrushes) {
        this.mNormalBrushes = mNormalBrushes;
    }
}
