package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import app.lanvonia.OpenIdHelper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebSocketDataEntity
{
    
    public static final int STATUS_ERROR = 50;
    
    public static final int STATUS_SUCCESS = 0;
    
    public static final String ACTION_PAINT_BROADCAST = OpenIdHelper.getOpenId("");
    public static final String ACTION_SYSTEM_INFO = OpenIdHelper.getOpenId("");
    public static final String ACTION_SYSTEM_RESTART = OpenIdHelper.getOpenId("");
    public static final String ACTION_INIT_DATA = OpenIdHelper.getOpenId("");
    public static final String ACTION_OWNER_CHANGE = OpenIdHelper.getOpenId("");
    public static final String ACTION_LAYER_CHANGE = OpenIdHelper.getOpenId("");
    public static final String ACTION_NEW_JOIN = OpenIdHelper.getOpenId("");
    public static final String ACTION_USER_OFFLINE = OpenIdHelper.getOpenId("");
    public static final String ACTION_ROOM_EXPIRE = OpenIdHelper.getOpenId("");
    public static final String ACTION_ROOM_ERROR = OpenIdHelper.getOpenId("");
    public static final String ACTION_SYSTEM_BUSY = OpenIdHelper.getOpenId("");
    public static final String ACTION_EXTEND_DATE = OpenIdHelper.getOpenId("");
    public static final String ACTION_SYSTEM_SOCKDUP = OpenIdHelper.getOpenId("");
    public static final String ACTION_MEMBER_EXPIRE = OpenIdHelper.getOpenId("");
    public static final String ACTION_SYSTEM_PING = OpenIdHelper.getOpenId("");
    public static final String ACTION_KICK = OpenIdHelper.getOpenId("");
    
    public static final String ACTION_CONTROL_APPLY = OpenIdHelper.getOpenId("");
    public static final String ACTION_CONTROL_SUCCESS = OpenIdHelper.getOpenId("");
    public static final String ACTION_CONTROL_REFUSE = OpenIdHelper.getOpenId("");
    public static final String ACTION_CONTROL_RELEASE = OpenIdHelper.getOpenId("");
    public static final String ACTION_CONTROL_KEEP = OpenIdHelper.getOpenId("");
    
    public static final String MSG_TYPE_REQUEST = OpenIdHelper.getOpenId("");
    public static final String MSG_TYPE_BROADCAST = OpenIdHelper.getOpenId("");
    public static final String MSG_TYPE_RESPONSE = OpenIdHelper.getOpenId("");
    public static final String MSG_TYPE_NOTICE = OpenIdHelper.getOpenId("");
    
    // client to server
    public static final String DIRECTION_CLIENT_2_SERVER = OpenIdHelper.getOpenId("");
    
    // server to client
    public static final String DIRECTION_SERVER_2_CLIENT = OpenIdHelper.getOpenId("");
    
    public String action;
    
    @Override
    public String toString()
    {
        
        Field[] fields = WebSocketDataEntity.class.getFields();
        
        StringBuilder buffer = new StringBuilder();
        
        for (Field field : fields)
        {
            field.setAccessible(true);
            
            try
            {
                Object value = field.get(this);
                
                String temp = field.getName() + OpenIdHelper.getOpenId("") + value;
                
                buffer.append(temp);
                
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            
        }
        
        return buffer.toString();
    }
    
    public Object data;
    
    /**
     * 消息内容
     */
    public String msg;
    
    /**
     * 请求方向
     */
    public String direction = OpenIdHelper.getOpenId("");
    
    public int status = STATUS_SUCCESS;
    
    /**
     * 消息类型，区分请求广播通知响应
     */
    public String msgType;
    
    /**
     * 对应请求的动作，用户区分响应是对应的哪一个请求的
     */
    public String responseFor;
    
    public static WebSocketDataEntity getChangeOwner(int orgOwnerId, int changeToId)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.msgType = MSG_TYPE_NOTICE;
        entity.action = ACTION_OWNER_CHANGE;
        
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        ChangeOwnerRet ret = new ChangeOwnerRet();
        ret.setOrgOwner(orgOwnerId);
        ret.setChangeTo(changeToId);
        entity.data = ret;
        
        return entity;
    }
    
    public static WebSocketDataEntity getError(String responseFor, String msg)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = msg;
        
        entity.msgType = TextUtils.isEmpty(responseFor) ? MSG_TYPE_NOTICE : MSG_TYPE_RESPONSE;
        
        entity.status = STATUS_ERROR;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        
        entity.responseFor = responseFor;
        
        return entity;
    }
    
    public static WebSocketDataEntity getInitData(Object data)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.msgType = MSG_TYPE_NOTICE;
        entity.action = ACTION_INIT_DATA;
        
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        entity.data = data;
        
        return entity;
    }
    
    public static WebSocketDataEntity getLayerChange(int currOwnerId, List<String> layers)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        JSONObject temp = new JSONObject();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.msgType = MSG_TYPE_NOTICE;
        entity.action = ACTION_LAYER_CHANGE;
        
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        entity.data = temp;
        
        return entity;
    }
    
    public static WebSocketDataEntity getMultiOpenError()
    {
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.action = ACTION_SYSTEM_SOCKDUP;
        entity.msgType = MSG_TYPE_NOTICE;
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
    
        return entity;
    }
    
    public static WebSocketDataEntity getOfflineMsg(int roomId, int userId)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.msgType = MSG_TYPE_NOTICE;
        entity.action = ACTION_USER_OFFLINE;
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        OffLineMsg offLineMsg = new OffLineMsg();
        offLineMsg.setRoomId(roomId);
        offLineMsg.setUserId(userId);
        entity.data = offLineMsg;
        return entity;
    }
    
    public static WebSocketDataEntity getPaintBroadcast(String paintContent, int senderId, int paintSeq)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = OpenIdHelper.getOpenId("");
        
        entity.action = ACTION_PAINT_BROADCAST;
        entity.msgType = MSG_TYPE_BROADCAST;
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        entity.responseFor = ACTION_PAINT_BROADCAST;
        
        PaintData dateData = new PaintData();
        dateData.setPaintContent(paintContent);
        dateData.setPaintSeq(paintSeq);
        dateData.setSenderId(senderId);
        
        entity.data = dateData;
        return entity;
    }
    
    public static WebSocketDataEntity getResponseFor(String responseFor, String msg, Object data)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        entity.msg = msg;
        entity.msgType = MSG_TYPE_RESPONSE;
        entity.data = data;
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        entity.responseFor = responseFor;
        return entity;
    }
    
    public static WebSocketDataEntity getSystemRestartNotice(String msg)
    {
        
        WebSocketDataEntity entity = new WebSocketDataEntity();
        
        entity.msg = msg;
        entity.msgType = MSG_TYPE_NOTICE;
        entity.action = ACTION_SYSTEM_RESTART;
        entity.status = STATUS_SUCCESS;
        entity.direction = DIRECTION_SERVER_2_CLIENT;
        return entity;
    }
    
    public String getAction()
    {
        return action;
    }
    
    public Object getData()
    {
        return data;
    }
    
    public String getDirection()
    {
        return direction;
    }
    
    public String getMsg()
    {
        return msg;
    }
    
    public String getMsgType()
    {
        return msgType;
    }
    
    public String getResponseFor()
    {
        return responseFor;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setAction(String action)
    {
        this.action = action;
    }
    
    public void setData(Object data)
    {
        this.data = data;
    }
    
    public void setDirection(String direction)
    {
        this.direction = direction;
    }
    
    public void setMsg(String msg)
    {
        this.msg = msg;
    }
    
    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }
    
    public void setResponseFor(String responseFor)
    {
        this.responseFor = responseFor;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlNotice {
        
        private int applyId;
        
        private int layerId;
        
        private int roomId;
        
        private ReqControlUser user;
        
        public int getApplyId()
        {
            return applyId;
        }
        
        public int getLayerId()
        {
            return layerId;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public ReqControlUser getUser()
        {
            return user;
        }
        
        public void setApplyId(int applyId)
        {
            this.applyId = applyId;
        }
        
        public void setLayerId(int layerId)
        {
            this.layerId = layerId;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setUser(ReqControlUser user)
        {
            this.user = user;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlUser {
        
        private String avatar;
        
        private int id;
        
        private String nick;
        
        private int sex;
        
        public String getAvatar()
        {
            return avatar;
        }
        
        public int getId()
        {
            return id;
        }
        
        public String getNick()
        {
            return nick;
        }
        
        public int getSex()
        {
            return sex;
        }
        
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        
        public void setId(int id)
        {
            this.id = id;
        }
        
        public void setNick(String nick)
        {
            this.nick = nick;
        }
        
        public void setSex(int sex)
        {
            this.sex = sex;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Room implements Parcelable {
        
        private int allowWatch;
        
        private String createTime;
        
        private int currOwnerId;
        
        private int id;
        
        private String name;
        
        private int joinedUserCount;
        
        private String pwd;
        
        private int status;
        
        private int type;
        
        private int userId;
        
        private int userLimit;
        
        private int paintVersion;
        
        private int lastSecond;
        
        private String groupId;
        
        private String nick;
        
        private String avatar;
        
        // 房间描述内容
        private String desc;
        
        // 画布类型
        private int canvasType;
        
        // 画布宽度
        private int width;
        
        // 画布高度
        private int height;
        
        public int getAllowWatch()
        {
            return allowWatch;
        }
        
        public String getAvatar()
        {
            return avatar;
        }
        
        public int getCanvasType()
        {
            return canvasType;
        }
        
        public String getCreateTime()
        {
            return createTime;
        }
        
        public int getCurrOwnerId()
        {
            return currOwnerId;
        }
        
        public String getDesc()
        {
            return desc;
        }
        
        public String getGroupId()
        {
            return groupId;
        }
        
        public int getHeight()
        {
            return height;
        }
        
        public int getId()
        {
            return id;
        }
        
        public int getJoinedUserCount()
        {
            return joinedUserCount;
        }
        
        public int getLastSecond()
        {
            return lastSecond;
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getNick()
        {
            return nick;
        }
        
        public int getPaintVersion()
        {
            return paintVersion;
        }
        
        public String getPwd()
        {
            return pwd;
        }
        
        public int getStatus()
        {
            return status;
        }
        
        public int getType()
        {
            return type;
        }
        
        public int getUserId()
        {
            return userId;
        }
        
        public int getUserLimit()
        {
            return userLimit;
        }
        
        public int getWidth()
        {
            return width;
        }
        
        public void setAllowWatch(int allowWatch)
        {
            this.allowWatch = allowWatch;
        }
        
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        
        public void setCanvasType(int canvasType)
        {
            this.canvasType = canvasType;
        }
        
        public void setCreateTime(String createTime)
        {
            this.createTime = createTime;
        }
        
        public void setCurrOwnerId(int currOwnerId)
        {
            this.currOwnerId = currOwnerId;
        }
        
        public void setDesc(String desc)
        {
            this.desc = desc;
        }
        
        public void setGroupId(String groupId)
        {
            this.groupId = groupId;
        }
        
        public void setHeight(int height)
        {
            this.height = height;
        }
        
        public void setId(int id)
        {
            this.id = id;
        }
        
        public void setJoinedUserCount(int joinedUserCount)
        {
            this.joinedUserCount = joinedUserCount;
        }
        
        public void setLastSecond(int lastSecond)
        {
            this.lastSecond = lastSecond;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public void setNick(String nick)
        {
            this.nick = nick;
        }
        
        public void setPaintVersion(int paintVersion)
        {
            this.paintVersion = paintVersion;
        }
        
        public void setPwd(String pwd)
        {
            this.pwd = pwd;
        }
        
        public void setStatus(int status)
        {
            this.status = status;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
        
        public void setUserId(int userId)
        {
            this.userId = userId;
        }
        
        public void setUserLimit(int userLimit)
        {
            this.userLimit = userLimit;
        }
        
        public void setWidth(int width)
        {
            this.width = width;
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.allowWatch);
            dest.writeString(this.createTime);
            dest.writeInt(this.currOwnerId);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.joinedUserCount);
            dest.writeString(this.pwd);
            dest.writeInt(this.status);
            dest.writeInt(this.type);
            dest.writeInt(this.userId);
            dest.writeInt(this.userLimit);
            dest.writeInt(this.paintVersion);
            dest.writeInt(this.lastSecond);
            dest.writeString(this.groupId);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeString(this.desc);
            dest.writeInt(this.canvasType);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }
        
        public Room()
        {
        }
        
        public Room(Parcel in)
        {
            this.allowWatch = in.readInt();
            this.createTime = in.readString();
            this.currOwnerId = in.readInt();
            this.id = in.readInt();
            this.name = in.readString();
            this.joinedUserCount = in.readInt();
            this.pwd = in.readString();
            this.status = in.readInt();
            this.type = in.readInt();
            this.userId = in.readInt();
            this.userLimit = in.readInt();
            this.paintVersion = in.readInt();
            this.lastSecond = in.readInt();
            this.groupId = in.readString();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.desc = in.readString();
            this.canvasType = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
        }
        
        public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>()
        {
            @Override
            public Room createFromParcel(Parcel source)
            {
                return new Room(source);
            }
            
            @Override
            public Room[] newArray(int size)
            {
                return new Room[size];
            }
        };
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Member implements Parcelable {
        
        private String avatar;
        
        private String createTime;
        
        private int fansCount;
        
        private int id;
        
        private int layerId;
        
        private int memberId;
        
        private String nick;
        
        private ArrayList<UserPraSetting> profiles;
        
        private int roomId;
        
        private int sex;
        
        private int tcpStatus;
        
        public String getAvatar()
        {
            return avatar;
        }
        
        public String getCreateTime()
        {
            return createTime;
        }
        
        public int getFansCount()
        {
            return fansCount;
        }
        
        public int getId()
        {
            return id;
        }
        
        public int getLayerId()
        {
            return layerId;
        }
        
        public int getMemberId()
        {
            return memberId;
        }
        
        public String getNick()
        {
            return nick;
        }
        
        public ArrayList<UserPraSetting> getProfiles()
        {
            return profiles;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public int getSex()
        {
            return sex;
        }
        
        public int getTcpStatus()
        {
            return tcpStatus;
        }
        
        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
        
        public void setCreateTime(String createTime)
        {
            this.createTime = createTime;
        }
        
        public void setFansCount(int fansCount)
        {
            this.fansCount = fansCount;
        }
        
        public void setId(int id)
        {
            this.id = id;
        }
        
        public void setLayerId(int layerId)
        {
            this.layerId = layerId;
        }
        
        public void setMemberId(int memberId)
        {
            this.memberId = memberId;
        }
        
        public void setNick(String nick)
        {
            this.nick = nick;
        }
        
        public void setProfiles(ArrayList<UserPraSetting> profiles)
        {
            this.profiles = profiles;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setSex(int sex)
        {
            this.sex = sex;
        }
        
        public void setTcpStatus(int tcpStatus)
        {
            this.tcpStatus = tcpStatus;
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.createTime);
            dest.writeInt(this.id);
            dest.writeInt(this.layerId);
            dest.writeInt(this.memberId);
            dest.writeString(this.nick);
            dest.writeInt(this.roomId);
            dest.writeInt(this.tcpStatus);
            dest.writeString(this.avatar);
            dest.writeInt(this.fansCount);
            dest.writeInt(this.sex);
            dest.writeInt(this.profiles == null ? -1 : this.profiles.size());
            if (this.profiles != null)
            {
                for (UserPraSetting setting : this.profiles)
                {
                    dest.writeInt(setting.getColumnType());
                    dest.writeInt(setting.getColumnValue());
                }
            }
        }
        
        public Member()
        {
        }
        
        public Member(Parcel in)
        {
            this.createTime = in.readString();
            this.id = in.readInt();
            this.layerId = in.readInt();
            this.memberId = in.readInt();
            this.nick = in.readString();
            this.roomId = in.readInt();
            this.tcpStatus = in.readInt();
            this.avatar = in.readString();
            this.fansCount = in.readInt();
            this.sex = in.readInt();
            int profileCount = in.readInt();
            if (profileCount >= 0)
            {
                this.profiles = new ArrayList<>();
                for (int i = 0; i < profileCount; i++)
                {
                    UserPraSetting setting = new UserPraSetting();
                    setting.setColumnType(in.readInt());
                    setting.setColumnValue(in.readInt());
                    this.profiles.add(setting);
                }
            }
        }
        
        public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>()
        {
            @Override
            public Member createFromParcel(Parcel source)
            {
                return new Member(source);
            }
            
            @Override
            public Member[] newArray(int size)
            {
                return new Member[size];
            }
        };
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserPraSetting {
        
        private int columnType;
        
        private int columnValue;
        
        public int getColumnType()
        {
            return columnType;
        }
        
        public int getColumnValue()
        {
            return columnValue;
        }
        
        public void setColumnType(int columnType)
        {
            this.columnType = columnType;
        }
        
        public void setColumnValue(int columnValue)
        {
            this.columnValue = columnValue;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChangeOwnerRet {
        
        private int changeTo;
        
        private int orgOwner;
        
        public int getChangeTo()
        {
            return changeTo;
        }
        
        public int getOrgOwner()
        {
            return orgOwner;
        }
        
        public void setChangeTo(int changeTo)
        {
            this.changeTo = changeTo;
        }
        
        public void setOrgOwner(int orgOwner)
        {
            this.orgOwner = orgOwner;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtendTimeRet {
        
        private int extendSecond;
        
        private int roomId;
        
        private int userId;
        
        public int getExtendSecond()
        {
            return extendSecond;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public int getUserId()
        {
            return userId;
        }
        
        public void setExtendSecond(int extendSecond)
        {
            this.extendSecond = extendSecond;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setUserId(int userId)
        {
            this.userId = userId;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomInitData {
        
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();
        
        private int maxPaintCount;
        
        private ArrayList<Member> members;
        
        private Room room;
        
        public ArrayList<ControlLayerInfo> getControls()
        {
            return controls;
        }
        
        public int getMaxPaintCount()
        {
            return maxPaintCount;
        }
        
        public ArrayList<Member> getMembers()
        {
            return members;
        }
        
        public Room getRoom()
        {
            return room;
        }
        
        public void setControls(ArrayList<ControlLayerInfo> controls)
        {
            this.controls = controls;
        }
        
        public void setMaxPaintCount(int maxPaintCount)
        {
            this.maxPaintCount = maxPaintCount;
        }
        
        public void setMembers(ArrayList<Member> members)
        {
            this.members = members;
        }
        
        public void setRoom(Room room)
        {
            this.room = room;
        }
        
        public boolean valid()
        {
            if (members == null)
            {
                return false;
            }
            if (members.size() <= 0)
            {
                return false;
            }
            
            if (room == null)
            {
                return false;
            }
            if (room.getId() <= 0)
            {
                return false;
            }
            return true;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaintData {
        
        public static PaintData fromJsonMap(Object obj)
        {
            
            try
            {
                PaintData dateData = new PaintData();
                LinkedHashMap map = (LinkedHashMap) obj;
                dateData.paintContent = (String) map.get(OpenIdHelper.getOpenId(""));
                dateData.paintSeq = (Integer) map.get(OpenIdHelper.getOpenId(""));
                dateData.senderId = (Integer) map.get(OpenIdHelper.getOpenId(""));
                return dateData;
            }
            catch (Exception e)
            {
                return null;
            }
            
        }
        
        /**
         * 传递的绘画信息
         */
        private String paintContent;
        
        /**
         * 绘画序列
         */
        private int paintSeq;
        
        /**
         * 发送者用户的id
         */
        private int senderId;
        
        public String getPaintContent()
        {
            return paintContent;
        }
        
        public int getPaintSeq()
        {
            return paintSeq;
        }
        
        public int getSenderId()
        {
            return senderId;
        }
        
        public void setPaintContent(String paintContent)
        {
            this.paintContent = paintContent;
        }
        
        public void setPaintSeq(int paintSeq)
        {
            this.paintSeq = paintSeq;
        }
        
        public void setSenderId(int senderId)
        {
            this.senderId = senderId;
        }
    }
    
    /**
     * 成功上报返回
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintDataResponse {
        
        public int endId;
        
        public int paintSeq;
        
        public ArrayList<Integer> penIds;
        
        public int roomId;
        
        public int startId;
        
        public int type;
        
        public int getEndId()
        {
            return endId;
        }
        
        public int getPaintSeq()
        {
            return paintSeq;
        }
        
        public ArrayList<Integer> getPenIds()
        {
            return penIds;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public int getStartId()
        {
            return startId;
        }
        
        public int getType()
        {
            return type;
        }
        
        public void setEndId(int endId)
        {
            this.endId = endId;
        }
        
        public void setPaintSeq(int paintSeq)
        {
            this.paintSeq = paintSeq;
        }
        
        public void setPenIds(ArrayList<Integer> penIds)
        {
            this.penIds = penIds;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setStartId(int startId)
        {
            this.startId = startId;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
    }
    
    /**
     * 绘图broadcast的对象
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintData {
        
        public String data;
        
        public int endId;
        
        public ArrayList<Integer> penIds;
        
        public int startId;
        
        public int type;
        
        public String getData()
        {
            return data;
        }
        
        public int getEndId()
        {
            return endId;
        }
        
        public ArrayList<Integer> getPenIds()
        {
            return penIds;
        }
        
        public int getStartId()
        {
            return startId;
        }
        
        public int getType()
        {
            return type;
        }
        
        public void setData(String data)
        {
            this.data = data;
        }
        
        public void setEndId(int endId)
        {
            this.endId = endId;
        }
        
        public void setPenIds(ArrayList<Integer> penIds)
        {
            this.penIds = penIds;
        }
        
        public void setStartId(int startId)
        {
            this.startId = startId;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlLayerInfo {
        
        private int id;
        
        private int layerId;
        
        private int roomId;
        
        private int status;
        
        private ReqControlUser targetUser;
        
        private int targetUserId;
        
        private ReqControlUser user;
        
        private int userId;
        
        public int getId()
        {
            return id;
        }
        
        public int getLayerId()
        {
            return layerId;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public int getStatus()
        {
            return status;
        }
        
        public ReqControlUser getTargetUser()
        {
            return targetUser;
        }
        
        public int getTargetUserId()
        {
            return targetUserId;
        }
        
        public ReqControlUser getUser()
        {
            return user;
        }
        
        public int getUserId()
        {
            return userId;
        }
        
        public void setId(int id)
        {
            this.id = id;
        }
        
        public void setLayerId(int layerId)
        {
            this.layerId = layerId;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setStatus(int status)
        {
            this.status = status;
        }
        
        public void setTargetUser(ReqControlUser targetUser)
        {
            this.targetUser = targetUser;
        }
        
        public void setTargetUserId(int targetUserId)
        {
            this.targetUserId = targetUserId;
        }
        
        public void setUser(ReqControlUser user)
        {
            this.user = user;
        }
        
        public void setUserId(int userId)
        {
            this.userId = userId;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReleaseControlRet {
        
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();
        
        private int roomId;
        
        private ReqControlUser user;
        
        public ArrayList<ControlLayerInfo> getControls()
        {
            return controls;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public ReqControlUser getUser()
        {
            return user;
        }
        
        public void setControls(ArrayList<ControlLayerInfo> controls)
        {
            this.controls = controls;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setUser(ReqControlUser user)
        {
            this.user = user;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlRet {
        
        private ReqControlUser answerUser;
        
        private ReqControlUser applyUser;
        
        private int layerId;
        
        private int roomId;
        
        public ReqControlUser getAnswerUser()
        {
            return answerUser;
        }
        
        public ReqControlUser getApplyUser()
        {
            return applyUser;
        }
        
        public int getLayerId()
        {
            return layerId;
        }
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public void setAnswerUser(ReqControlUser answerUser)
        {
            this.answerUser = answerUser;
        }
        
        public void setApplyUser(ReqControlUser applyUser)
        {
            this.applyUser = applyUser;
        }
        
        public void setLayerId(int layerId)
        {
            this.layerId = layerId;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintData {
        
        private ArrayList<HistoryPaintItem> data;
        
        private String msg;
        
        private int status;
        
        public ArrayList<HistoryPaintItem> getData()
        {
            return data;
        }
        
        public String getMsg()
        {
            return msg;
        }
        
        public int getStatus()
        {
            return status;
        }
        
        public void setData(ArrayList<HistoryPaintItem> data)
        {
            this.data = data;
        }
        
        public void setMsg(String msg)
        {
            this.msg = msg;
        }
        
        public void setStatus(int status)
        {
            this.status = status;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintItem {
        
        private String msg;
        
        private int seq;
        
        private int type;
        
        private int userId;
        
        public String getMsg()
        {
            return msg;
        }
        
        public int getSeq()
        {
            return seq;
        }
        
        public int getType()
        {
            return type;
        }
        
        public int getUserId()
        {
            return userId;
        }
        
        public void setMsg(String msg)
        {
            this.msg = msg;
        }
        
        public void setSeq(int seq)
        {
            this.seq = seq;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
        
        public void setUserId(int userId)
        {
            this.userId = userId;
        }
    }
    
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OffLineMsg {
        
        private int roomId;
        
        private int userId;
        
        public int getRoomId()
        {
            return roomId;
        }
        
        public int getUserId()
        {
            return userId;
        }
        
        public void setRoomId(int roomId)
        {
            this.roomId = roomId;
        }
        
        public void setUserId(int userId)
        {
            this.userId = userId;
        }
    }
}
