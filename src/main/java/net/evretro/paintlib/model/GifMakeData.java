package net.evretro.paintlib.model;

import android.view.View;

import java.util.List;
import java.util.Map;

import net.evretro.paintlib.model.DrawModel.GifAllFrameData;
import net.evretro.paintlib.model.DrawModel.GifFrameData;
import net.evretro.paintlib.model.DrawModel.VisLayerInfo;
import net.evretro.paintlib.views.LayerManager;

import canvas.Layer;

public class GifMakeData {

    public static class AddNewFrameRet
    {
        public int frameId;
        public int srcFrameId;
        public GifFrameData.Builder gifFrameData;
    }

    public static class DeleteFrameRet
    {
        public int srcFrameId;
        public GifFrameData.Builder newGifFrameData;
        public GifFrameData.Builder gifFrameData;
    }

    private GifMakeListener gifMakeListener;

    public interface GifMakeListener {
        void closeGifView();

        void onCloseBtnClick();

        void onGifFrameClick( GifFrameData.Builder gifFrameData);

        void onDeleteFrame(int index);
        void showFrameSettingView(View v);
        void onStopPlayGifClick();

        void onPlayGifClick();

        void onAddNewFrameClick();

        void onSelFrameChanged(int frameId);

        void onLayerToFrames();

        void onFixDraftComplete();

        void onGifFrameRateChanged();

        void onGifDataClear();

        void onSwapFrame(int fromPosition, int toPosition);
    }

    public static final int minTimeSec=1;
    private LayerManager layerManager;
    private boolean isPlaying=false;


    private GifAllFrameData.Builder gifAllFrameData;

    private int myKey;


    private int bgColor;

    public GifMakeData(LayerManager layerManager, int myKey) {
        this.layerManager=layerManager;
        this.myKey=myKey;
        gifAllFrameData =GifAllFrameData.newBuilder().setFrameRate(10);
    }


    public void setGifMakeListener(GifMakeListener gifMakeListener) {
        this.gifMakeListener = gifMakeListener;
    }

    public GifMakeListener getGifMakeListener() {
        return gifMakeListener;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public List<GifFrameData.Builder> getDatas() {
        return gifAllFrameData.getDatasBuilderList();
    }

    public void setDatas(List<GifFrameData> datas)
    {
        gifAllFrameData.clearDatas().addAllDatas(datas);
    }

    public GifAllFrameData.Builder getGifAllFrameData() {
        return gifAllFrameData;
    }

    public void setGifAllFrameData(GifAllFrameData.Builder gifAllFrameData) {
        this.gifAllFrameData = gifAllFrameData;
    }

    public float getDuration() {
        float time= getDatas().size()*1f/ gifAllFrameData.getFrameRate();
        return time;
    }

    public boolean durationValid()
    {
        float time=getDuration();
        return time>=minTimeSec;
    }

    public void setFrameRate(int frameRate) {
        this.gifAllFrameData.setFrameRate(frameRate);
    }

    public int getFrameRate() {
        return this.gifAllFrameData.getFrameRate();
    }

    public AddNewFrameRet addNewFrame(int srcId, int frameId, Map<String, VisLayerInfo> visLayersInfo,boolean bgVisable) {
        AddNewFrameRet addNewFrameRet=new AddNewFrameRet();
        int needCopyFrameId = gifAllFrameData.getSelFrameId();
        if (srcId != -1) {
            needCopyFrameId = srcId;
        }
        int searchIndex = 0;
        addNewFrameRet.srcFrameId=needCopyFrameId;
        int index=0;
        for(GifFrameData.Builder builder:getDatas())
        {
            if (builder.getId() ==needCopyFrameId ) {
                searchIndex = index+1;
            }
            index++;
        }

        if(frameId==-1)
        {
            int newFrameId=1;
            for(GifFrameData.Builder builder:getDatas())
            {
                if (builder.getId() >= newFrameId) {
                    newFrameId=builder.getId()+1;
                }
            }
            frameId=newFrameId;
        }

        addNewFrameRet.frameId=frameId;

        GifFrameData.Builder builder = GifFrameData.newBuilder();
        builder.setId(frameId);
        builder.setBgVisible(bgVisable);
        addNewFrameRet.gifFrameData=builder;
        if (visLayersInfo != null) {
            builder.putAllAllVisLayersInfo(visLayersInfo);
        } else {
            if (needCopyFrameId <= 0) {//读取当前图层
                List<Layer> layers=layerManager.getLayers(myKey);
                for (Layer layer :layers) {
                    if (layer.isVisible()||layer.getOpacity()!=1) {
                        builder.putAllVisLayersInfo(layer.getLayerId(), DrawModel.VisLayerInfo
                                .newBuilder()
                                .setOpacity(layer.getOpacity())
                                .setVisible(layer.isVisible())
                                .build());
                    }
                }
            } else {
                for(GifFrameData gifFrameData:gifAllFrameData.getDatasList())
                {
                    if (gifFrameData.getId() == needCopyFrameId) {
                        builder.putAllAllVisLayersInfo(gifFrameData.getAllVisLayersInfoMap());
                    }
                }
            }
        }

        gifAllFrameData.addDatas(searchIndex, builder);

        return addNewFrameRet;
    }

    public DeleteFrameRet deleteFrame(int frameId) {
        int index=0;
        List<GifFrameData.Builder> list=getDatas();
        DeleteFrameRet deleteFrameRet=null;
        for(GifFrameData.Builder builder:list)
        {
            if (builder.getId() == frameId) {
                deleteFrameRet=new DeleteFrameRet();
                deleteFrameRet.gifFrameData=gifAllFrameData.getDatasBuilder(index);
                gifAllFrameData.removeDatas(index);
                break;
            }
            index++;
        }
        // frame not found: leave the selection untouched
        if (deleteFrameRet == null) {
            index = -1;
        }

        if (gifAllFrameData.getSelFrameId() == frameId) {
            if (index == 0) {
                deleteFrameRet.srcFrameId=0;
                if (list.size() > 0) {
                    deleteFrameRet.newGifFrameData=list.get(0);
                    gifAllFrameData.setSelFrameId(list.get(0).getId());
                } else {
                    gifAllFrameData.setSelFrameId(0);
                }
            } else if (index > 0) {
                index--;
                deleteFrameRet.newGifFrameData=list.get(index);
                gifAllFrameData.setSelFrameId(list.get(index).getId());

                deleteFrameRet.srcFrameId=gifAllFrameData.getSelFrameId();
            }
        }
        return deleteFrameRet;
    }

    public void setSelFrameId(int selFrameId) {
        gifAllFrameData.setSelFrameId(selFrameId);
    }

    public int getSelFrameId() {
        return gifAllFrameData.getSelFrameId();
    }

    public DrawModel.GifFrameData.Builder getSelFrameData() {
        int gifFrameId = getSelFrameId();
        List<GifFrameData.Builder> list = getDatas();
        for (GifFrameData.Builder builder : list) {
            if (builder.getId() == gifFrameId) {
                return builder;
            }
        }
        return null;
    }

    public boolean updateCurrentFrameBgVisible(boolean b) {
        List<GifFrameData.Builder> list = getDatas();
        for (GifFrameData.Builder builder : list) {
           if( builder.getId() == gifAllFrameData.getSelFrameId())
           {
               builder.setBgVisible(b);
               return true;
           }
        }
        return false;
    }


    public boolean updateFrameInfo(int frameId, Map<String, DrawModel.VisLayerInfo> map) {

        List<GifFrameData.Builder> list = getDatas();
        for (GifFrameData.Builder builder : list) {
            if( builder.getId() == frameId)
            {
                builder.clearAllVisLayersInfo().putAllAllVisLayersInfo(map);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        gifAllFrameData.setSelFrameId(0);
        gifAllFrameData.clearDatas();
        setPlaying(false);
        if (gifMakeListener != null) {
            gifMakeListener.onGifDataClear();
        }

    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
