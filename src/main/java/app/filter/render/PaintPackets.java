package app.filter.render;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.paintlib.model.WebSocketDataEntity;
import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;

import app.lanvonia.OpenIdHelper;
import cn.zenvano.painttools.utils.ByteUtils;
import cn.zenvano.painttools.utils.JsonUtils;

/**
 * Serializes Paint brush commands into data frames via protobuf.
 *
 * Packet types:
 *   0 - draw commands   (LayerAction.MPSendMsg)
 *   1 - brush property  (BrushModel.BrushMsg)
 *   2 - user info       (net.evretro.paintlib.model.DrawModel.UserInfo)
 *
 * Each message is packed into a google.protobuf.Any, chunked via splitData(...)
 * and every chunk is compressed via compressEntity(...).
 */
public class PaintPackets {

    /**
     * Build "user info" packets for the current user.
     * Packet type = 2.
     */
    public static ArrayList<byte[]> buildUserInfoPackets(int userId, int userType, String userName, int targetId) {
        if (userName == null) {
            userName = " ";
        }
        DrawModel.UserInfo info = DrawModel.UserInfo.newBuilder()
            .setKey(userId)
            .setUserId(userType)
            .setNick(userName)
            .build();
        return packAndSplit(Any.pack(info), targetId, targetId, null, 2);
    }

    /**
     * Build "draw command" packets.
     * Packet type = 0.
     *
     * @param mirrorBrushes  brushes sent along with the actions in the same message
     * @param actions        fragment of actions
     */
    public static ArrayList<byte[]> buildMsgPackets(@NonNull ArrayList<BrushPayload> mirrorBrushes,
                                                    @NonNull ArrayList<ActionFragment> actions) {
        LayerAction.MPSendMsg.Builder builder = LayerAction.MPSendMsg.newBuilder();
        int startNumber = -1;
        int endNumber = -1;
        for (int i = 0; i < actions.size(); i++) {
            ActionFragment fragment = actions.get(i);
            if (i == 0) {
                builder.setStartNumber(fragment.transferNumber);
            }
            builder.addActions(fragment.getAction());
            if (i == 0) {
                startNumber = fragment.transferNumber;
            }
            if (i == actions.size() - 1) {
                endNumber = fragment.transferNumber;
            }
        }
        ArrayList<Integer> penIds = new ArrayList<>();
        for (BrushPayload payload : mirrorBrushes) {
            builder.addBrushMsgs(BrushModel.BrushMsg.newBuilder()
                .setBrush(payload.brush)
                .setCertificate(payload.certificate)
                .build());
            penIds.add(payload.certificate);
        }
        if (startNumber != -1 && endNumber != -1) {
            return packAndSplit(Any.pack(builder.build()), startNumber, endNumber, penIds, 0);
        }
        return null;
    }

    /**
     * Build "brush property" packets.
     * Packet type = 1.
     */
    public static ArrayList<byte[]> buildBrushPackets(@NonNull BrushModel.Brush brush, int pairId) {
        BrushModel.BrushMsg msg = BrushModel.BrushMsg.newBuilder()
            .setBrush(brush)
            .setCertificate(pairId)
            .build();
        ArrayList<Integer> penIds = new ArrayList<>();
        penIds.add(pairId);
        return packAndSplit(Any.pack(msg), pairId, pairId, penIds, 1);
    }

    public static Any parseAny(byte[] any) {
        CodedInputStream codedInputStream = CodedInputStream.newInstance(any);

        Any data = null;
        try {
            data = Any.parseFrom(codedInputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    public static ArrayList<byte[]> packAndSplit(@NonNull Any any, int startNumber, int endNumber,
                                                 ArrayList<Integer> penIds, int type) {
        try {
            int size = any.getSerializedSize();
            byte[] bytes = new byte[size];
            CodedOutputStream codedOutputStream = CodedOutputStream.newInstance(bytes);
            any.writeTo(codedOutputStream);
            ArrayList<WebSocketDataEntity> entities = splitData(bytes, startNumber, endNumber, penIds, type);
            ArrayList<byte[]> bytesList = new ArrayList<>();
            for (WebSocketDataEntity entity : entities) {
                bytesList.add(compressEntity(entity));
            }
            return bytesList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static class BrushPayload {
        public BrushModel.Brush brush;
        public int certificate;

        public BrushPayload(BrushModel.Brush brush, int certificate) {
            this.brush = brush;
            this.certificate = certificate;
        }
    }

    public static ArrayList<WebSocketDataEntity> splitData(byte[] bytes, int startId, int endId, ArrayList<Integer> penIds, int type) {
        ArrayList<WebSocketDataEntity> entities = new ArrayList<>();
        int maxDataLength = 10 * 1024;
        for (int i = 0, length = bytes.length; i < length; ) {
            int  endIndex = i + maxDataLength;
            if (endIndex > length) {
                endIndex = length;
            }

            WebSocketDataEntity entity = new WebSocketDataEntity();

            entity.action = OpenIdHelper.getOpenId("");
            entity.msgType = OpenIdHelper.getOpenId("");
            entity.status = 0;
            entity.direction = OpenIdHelper.getOpenId("");

            WebSocketDataEntity.SendPaintData data = new WebSocketDataEntity.SendPaintData();

            // first byte marks the chunk position, the rest is the payload slice
            byte[] dataBytes = new byte[endIndex - i + 1];
            if (length > maxDataLength) {
                if (i == 0) {
                    // handle first packet
                    dataBytes[0] = 1;
                    data.startId = 0;
                    data.endId = 0;  // 部分 不取得号
                    data.penIds = null;
                } else if (endIndex == length) {
                    // handle last packet
                    dataBytes[0] = 2;
                    data.startId = startId;
                    data.endId = endId;
                    data.penIds = penIds;

                } else {
                    // handle middle packet
                    dataBytes[0] = 3;
                    data.startId = 0;
                    data.endId = 0;
                    data.penIds = null;
                }
            } else {
                // create only one packet
                dataBytes[0] = 4;
                data.startId = startId;
                data.endId = endId;
                data.penIds = penIds;
            }
            System.arraycopy(bytes, i, dataBytes, 1, endIndex - i);
            data.data = Base64.encodeToString(dataBytes, Base64.NO_WRAP); // Android Base64默认会添加换行符，这里用NO_WRAP
            data.type = type;

            entity.data = data;
            entities.add(entity);

            i = endIndex;
        }

        return entities;
    }

    public static byte[] compressEntity(WebSocketDataEntity entity) {
        byte[] result = null;
        LZ4Compressor compressor = LZ4Factory.fastestInstance().fastCompressor();
        byte[] data = JsonUtils.toJsonString(entity).getBytes();
        int dataLength = data.length;
        int maxCompressedLength = compressor.maxCompressedLength(dataLength);
        byte[] compressedData = new byte[maxCompressedLength];
        int compressedSize = compressor.compress(data, 0, data.length, compressedData, 0, maxCompressedLength);
        result = new byte[compressedSize + 4];
        byte[] dataLengthByte = ByteUtils.intToBytes(dataLength);
        System.arraycopy(dataLengthByte, 0, result, 0, 4); // copy data length to result
        System.arraycopy(compressedData, 0, result, 4, compressedSize);

        return result;
    }

}
