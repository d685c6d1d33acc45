package net.evretro.paintlib.model;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.lanvonia.OpenIdHelper;

public final class ExportDraftInfoModel {
    private static final Descriptors.Descriptor internal_static_DraftFileInfo_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_DraftFileInfo_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ExportDraftInfo_StringKVEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ExportDraftInfo_StringKVEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ExportDraftInfo_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ExportDraftInfo_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        // The encoded descriptor is a hidden string; the schema in src/main/proto is built from the visible field
        // numbers, types and names.
        descriptor = ExportDraftInfoSchema.getDescriptor();
        internal_static_DraftFileInfo_descriptor = (( Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0));
        internal_static_DraftFileInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_DraftFileInfo_descriptor, new String[]{OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId("")});
        internal_static_ExportDraftInfo_descriptor = (( Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1));
        internal_static_ExportDraftInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ExportDraftInfo_descriptor, new String[]{OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId("")});
        internal_static_ExportDraftInfo_StringKVEntry_descriptor = ((Descriptors.Descriptor) internal_static_ExportDraftInfo_descriptor.getNestedTypes().get(0));
        internal_static_ExportDraftInfo_StringKVEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ExportDraftInfo_StringKVEntry_descriptor, new String[]{OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId("")});
    }

    private ExportDraftInfoModel() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static final class ExportDraftInfo extends GeneratedMessageV3 implements ExportDraftInfoOrBuilder {
        public static final int ACTIVEID_FIELD_NUMBER = 10;
        public static final int ACTIVENAME_FIELD_NUMBER = 11;
        public static final int CANVASHEIGHT_FIELD_NUMBER = 14;
        public static final int CANVASWIDTH_FIELD_NUMBER = 13;
        public static final int COMPRESSLAYERDATA_FIELD_NUMBER = 8;
        public static final int COMPRESSLAYERTYPE_FIELD_NUMBER = 15;
        public static final int COVERHEIGHT_FIELD_NUMBER = 4;
        public static final int COVERWIDTH_FIELD_NUMBER = 3;
        public static final int CREATETIME_FIELD_NUMBER = 2;
        public static final int DRAFTFILEINFO_FIELD_NUMBER = 12;
        public static final int FINALMEM_FIELD_NUMBER = 26;
        public static final int FOLDERNAME_FIELD_NUMBER = 1;
        public static final int FULLSCREEN_FIELD_NUMBER = 20;
        public static final int HASSETPICCOUNT_FIELD_NUMBER = 32;
        public static final int INITCANVASHEIGHT_FIELD_NUMBER = 28;
        public static final int INITCANVASWIDTH_FIELD_NUMBER = 27;
        public static final int INITRATETYPE_FIELD_NUMBER = 29;
        public static final int ISAUTOSAVE_FIELD_NUMBER = 6;
        public static final int ISEXTERNAL_FIELD_NUMBER = 17;
        public static final int ISOPENCOPYRIGHTPROTECTION_FIELD_NUMBER = 43;
        public static final int LASTSAVESYNPOS_FIELD_NUMBER = 35;
        public static final int LAYERCOUNT_FIELD_NUMBER = 24;
        public static final int LESSONID_FIELD_NUMBER = 41;
        public static final int LESSONNAME_FIELD_NUMBER = 42;
        public static final int MARKETSELLERID_FIELD_NUMBER = 45;
        public static final int MARKETSELLERNICK_FIELD_NUMBER = 46;
        public static final int MAXCANVASSIZE_FIELD_NUMBER = 30;
        public static final int MAXLAYERCOUNT_FIELD_NUMBER = 23;
        public static final int MAXMEM_FIELD_NUMBER = 25;
        public static final int MODIFYTIME_FIELD_NUMBER = 18;
        public static final int MPVER_FIELD_NUMBER = 36;
        public static final int OWNERID_FIELD_NUMBER = 44;
        public static final int PAINTTIME_FIELD_NUMBER = 16;
        public static final int PAINTVER_FIELD_NUMBER = 19;
        public static final int PARENTFOLDERID_FIELD_NUMBER = 38;
        public static final int PICCOUNT_FIELD_NUMBER = 31;
        public static final int RATETYPE_FIELD_NUMBER = 5;
        public static final int RECYCLETIME_FIELD_NUMBER = 39;
        public static final int ROOMID_FIELD_NUMBER = 34;
        public static final int SAVEKEY_FIELD_NUMBER = 40;
        public static final int SCREENHEIGHT_FIELD_NUMBER = 22;
        public static final int SCREENWIDTH_FIELD_NUMBER = 21;
        public static final int STORAGEID_FIELD_NUMBER = 37;
        public static final int STRINGKV_FIELD_NUMBER = 47;
        public static final int SYNCPOS_FIELD_NUMBER = 33;
        public static final int TITLE_FIELD_NUMBER = 9;
        public static final int USERID_FIELD_NUMBER = 7;
        private static final long serialVersionUID = 0;
        private static final ExportDraftInfo DEFAULT_INSTANCE = new ExportDraftInfo();
        private static final Parser<ExportDraftInfo> PARSER = new AbstractParser<ExportDraftInfo>() {
            @Override
            public ExportDraftInfo parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new ExportDraftInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private int activeId_;
        private volatile Object activeName_;
        private int canvasHeight_;
        private int canvasWidth_;
        private boolean compressLayerData_;
        private int compressLayerType_;
        private int coverHeight_;
        private int coverWidth_;
        private volatile Object createTime_;
        private List<DraftFileInfo> draftFileInfo_;
        private long finalMem_;
        private volatile Object folderName_;
        private boolean fullScreen_;
        private boolean hasSetPicCount_;
        private int initCanvasHeight_;
        private int initCanvasWidth_;
        private int initRateType_;
        private boolean isAutoSave_;
        private boolean isExternal_;
        private boolean isOpenCopyrightProtection_;
        private int lastSaveSynPos_;
        private int layerCount_;
        private int lessonId_;
        private volatile Object lessonName_;
        private byte memoizedIsInitialized;
        private int marketSellerId_;
        private volatile Object marketSellerNick_;
        private int maxCanvasSize_;
        private int maxLayerCount_;
        private long maxMem_;
        private long modifyTime_;
        private int mpVer_;
        private int ownerId_;
        private long paintTime_;
        private int paintVer_;
        private volatile Object parentFolderId_;
        private int picCount_;
        private int rateType_;
        private long recycleTime_;
        private int roomId_;
        private volatile Object saveKey_;
        private int screenHeight_;
        private int screenWidth_;
        private volatile Object storageId_;
        private MapField<String, String> stringKV_;
        private int syncPos_;
        private volatile Object title_;
        private int userId_;

        private ExportDraftInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ExportDraftInfo() {
            this.memoizedIsInitialized = -1;
            this.folderName_ = "";
            this.createTime_ = "";
            this.title_ = "";
            this.activeName_ = "";
            this.draftFileInfo_ = Collections.emptyList();
            this.storageId_ = "";
            this.parentFolderId_ = "";
            this.saveKey_ = "";
            this.lessonName_ = "";
            this.marketSellerNick_ = "";
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new ExportDraftInfo();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private MapField<String, String> internalGetStringKV() {
            MapField<String, String> mapField = this.stringKV_;
            return mapField == null ? MapField.emptyMapField(StringKVDefaultEntryHolder.defaultEntry) : mapField;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ExportDraftInfoModel.internal_static_ExportDraftInfo_descriptor;
        }

        private ExportDraftInfo(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            extensionRegistryLite.getClass();
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            // bit 1: draftFileInfo_ list created, bit 2: stringKV_ map created
            int mutableBits = 0;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    switch (readTag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.folderName_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 18:
                            this.createTime_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 24:
                            this.coverWidth_ = codedInputStream.readInt32();
                            break;
                        case 32:
                            this.coverHeight_ = codedInputStream.readInt32();
                            break;
                        case 40:
                            this.rateType_ = codedInputStream.readInt32();
                            break;
                        case 48:
                            this.isAutoSave_ = codedInputStream.readBool();
                            break;
                        case 56:
                            this.userId_ = codedInputStream.readInt32();
                            break;
                        case 64:
                            this.compressLayerData_ = codedInputStream.readBool();
                            break;
                        case 74:
                            this.title_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 80:
                            this.activeId_ = codedInputStream.readInt32();
                            break;
                        case 90:
                            this.activeName_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 98:
                            if ((mutableBits & 1) == 0) {
                                this.draftFileInfo_ = new ArrayList();
                                mutableBits |= 1;
                            }
                            this.draftFileInfo_.add((DraftFileInfo) codedInputStream.readMessage(DraftFileInfo.parser(), extensionRegistryLite));
                            break;
                        case 104:
                            this.canvasWidth_ = codedInputStream.readInt32();
                            break;
                        case 112:
                            this.canvasHeight_ = codedInputStream.readInt32();
                            break;
                        case 120:
                            this.compressLayerType_ = codedInputStream.readInt32();
                            break;
                        case 128:
                            this.paintTime_ = codedInputStream.readInt64();
                            break;
                        case 136:
                            this.isExternal_ = codedInputStream.readBool();
                            break;
                        case 144:
                            this.modifyTime_ = codedInputStream.readInt64();
                            break;
                        case 152:
                            this.paintVer_ = codedInputStream.readInt32();
                            break;
                        case 160:
                            this.fullScreen_ = codedInputStream.readBool();
                            break;
                        case 168:
                            this.screenWidth_ = codedInputStream.readInt32();
                            break;
                        case 176:
                            this.screenHeight_ = codedInputStream.readInt32();
                            break;
                        case 184:
                            this.maxLayerCount_ = codedInputStream.readInt32();
                            break;
                        case 192:
                            this.layerCount_ = codedInputStream.readInt32();
                            break;
                        case 200:
                            this.maxMem_ = codedInputStream.readInt64();
                            break;
                        case 208:
                            this.finalMem_ = codedInputStream.readInt64();
                            break;
                        case 216:
                            this.initCanvasWidth_ = codedInputStream.readInt32();
                            break;
                        case 224:
                            this.initCanvasHeight_ = codedInputStream.readInt32();
                            break;
                        case 232:
                            this.initRateType_ = codedInputStream.readInt32();
                            break;
                        case 240:
                            this.maxCanvasSize_ = codedInputStream.readInt32();
                            break;
                        case 248:
                            this.picCount_ = codedInputStream.readInt32();
                            break;
                        case 256:
                            this.hasSetPicCount_ = codedInputStream.readBool();
                            break;
                        case 264:
                            this.syncPos_ = codedInputStream.readInt32();
                            break;
                        case 272:
                            this.roomId_ = codedInputStream.readInt32();
                            break;
                        case 280:
                            this.lastSaveSynPos_ = codedInputStream.readInt32();
                            break;
                        case 288:
                            this.mpVer_ = codedInputStream.readInt32();
                            break;
                        case 298:
                            this.storageId_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 306:
                            this.parentFolderId_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 312:
                            this.recycleTime_ = codedInputStream.readInt64();
                            break;
                        case 322:
                            this.saveKey_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 328:
                            this.lessonId_ = codedInputStream.readInt32();
                            break;
                        case 338:
                            this.lessonName_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 344:
                            this.isOpenCopyrightProtection_ = codedInputStream.readBool();
                            break;
                        case 352:
                            this.ownerId_ = codedInputStream.readInt32();
                            break;
                        case 360:
                            this.marketSellerId_ = codedInputStream.readInt32();
                            break;
                        case 370:
                            this.marketSellerNick_ = codedInputStream.readStringRequireUtf8();
                            break;
                        case 378:
                            if ((mutableBits & 2) == 0) {
                                this.stringKV_ = MapField.newMapField(StringKVDefaultEntryHolder.defaultEntry);
                                mutableBits |= 2;
                            }
                            MapEntry<String, String> mapEntry = codedInputStream.readMessage(StringKVDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                            this.stringKV_.getMutableMap().put(mapEntry.getKey(), mapEntry.getValue());
                            break;
                        default:
                            if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutableBits & 1) != 0) {
                    this.draftFileInfo_ = Collections.unmodifiableList(this.draftFileInfo_);
                }
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        public MapField internalGetMapField(int number) {
            if (number == 47) {
                return internalGetStringKV();
            }
            throw new RuntimeException(OpenIdHelper.getOpenId("") + number);
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ExportDraftInfoModel.internal_static_ExportDraftInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(ExportDraftInfo.class, Builder.class);
        }

        public static ExportDraftInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ExportDraftInfo> parser() {
            return PARSER;
        }

        @Override
        public Parser<ExportDraftInfo> getParserForType() {
            return PARSER;
        }

        public ExportDraftInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getFolderName() {
            Object obj = this.folderName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.folderName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getFolderNameBytes() {
            Object obj = this.folderName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.folderName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getCreateTime() {
            Object obj = this.createTime_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.createTime_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getCreateTimeBytes() {
            Object obj = this.createTime_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.createTime_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getCoverWidth() {
            return this.coverWidth_;
        }

        @Override
        public int getCoverHeight() {
            return this.coverHeight_;
        }

        @Override
        public int getRateType() {
            return this.rateType_;
        }

        @Override
        public boolean getIsAutoSave() {
            return this.isAutoSave_;
        }

        @Override
        public int getUserId() {
            return this.userId_;
        }

        @Override
        public boolean getCompressLayerData() {
            return this.compressLayerData_;
        }

        @Override
        public String getTitle() {
            Object obj = this.title_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.title_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getTitleBytes() {
            Object obj = this.title_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.title_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getActiveId() {
            return this.activeId_;
        }

        @Override
        public String getActiveName() {
            Object obj = this.activeName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.activeName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getActiveNameBytes() {
            Object obj = this.activeName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.activeName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public List<DraftFileInfo> getDraftFileInfoList() {
            return this.draftFileInfo_;
        }

        @Override
        public List<? extends DraftFileInfoOrBuilder> getDraftFileInfoOrBuilderList() {
            return this.draftFileInfo_;
        }

        @Override
        public int getDraftFileInfoCount() {
            return this.draftFileInfo_.size();
        }

        @Override
        public DraftFileInfo getDraftFileInfo(int i) {
            return this.draftFileInfo_.get(i);
        }

        @Override
        public DraftFileInfoOrBuilder getDraftFileInfoOrBuilder(int i) {
            return this.draftFileInfo_.get(i);
        }

        @Override
        public int getCanvasWidth() {
            return this.canvasWidth_;
        }

        @Override
        public int getCanvasHeight() {
            return this.canvasHeight_;
        }

        @Override
        public int getCompressLayerType() {
            return this.compressLayerType_;
        }

        @Override
        public long getPaintTime() {
            return this.paintTime_;
        }

        @Override
        public boolean getIsExternal() {
            return this.isExternal_;
        }

        @Override
        public long getModifyTime() {
            return this.modifyTime_;
        }

        @Override
        public int getPaintVer() {
            return this.paintVer_;
        }

        @Override
        public boolean getFullScreen() {
            return this.fullScreen_;
        }

        @Override
        public int getScreenWidth() {
            return this.screenWidth_;
        }

        @Override
        public int getScreenHeight() {
            return this.screenHeight_;
        }

        @Override
        public int getMaxLayerCount() {
            return this.maxLayerCount_;
        }

        @Override
        public int getLayerCount() {
            return this.layerCount_;
        }

        @Override
        public long getMaxMem() {
            return this.maxMem_;
        }

        @Override
        public long getFinalMem() {
            return this.finalMem_;
        }

        @Override
        public int getInitCanvasWidth() {
            return this.initCanvasWidth_;
        }

        @Override
        public int getInitCanvasHeight() {
            return this.initCanvasHeight_;
        }

        @Override
        public int getInitRateType() {
            return this.initRateType_;
        }

        @Override
        public int getMaxCanvasSize() {
            return this.maxCanvasSize_;
        }

        @Override
        public int getPicCount() {
            return this.picCount_;
        }

        @Override
        public boolean getHasSetPicCount() {
            return this.hasSetPicCount_;
        }

        @Override
        public int getSyncPos() {
            return this.syncPos_;
        }

        @Override
        public int getRoomId() {
            return this.roomId_;
        }

        @Override
        public int getLastSaveSynPos() {
            return this.lastSaveSynPos_;
        }

        @Override
        public int getMpVer() {
            return this.mpVer_;
        }

        @Override
        public String getStorageId() {
            Object obj = this.storageId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.storageId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getStorageIdBytes() {
            Object obj = this.storageId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.storageId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getParentFolderId() {
            Object obj = this.parentFolderId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.parentFolderId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getParentFolderIdBytes() {
            Object obj = this.parentFolderId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.parentFolderId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public long getRecycleTime() {
            return this.recycleTime_;
        }

        @Override
        public String getSaveKey() {
            Object obj = this.saveKey_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.saveKey_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getSaveKeyBytes() {
            Object obj = this.saveKey_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.saveKey_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getLessonId() {
            return this.lessonId_;
        }

        @Override
        public String getLessonName() {
            Object obj = this.lessonName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.lessonName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getLessonNameBytes() {
            Object obj = this.lessonName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.lessonName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public boolean getIsOpenCopyrightProtection() {
            return this.isOpenCopyrightProtection_;
        }

        @Override
        public int getOwnerId() {
            return this.ownerId_;
        }

        @Override
        public int getMarketSellerId() {
            return this.marketSellerId_;
        }

        @Override
        public String getMarketSellerNick() {
            Object obj = this.marketSellerNick_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.marketSellerNick_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMarketSellerNickBytes() {
            Object obj = this.marketSellerNick_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.marketSellerNick_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getStringKVCount() {
            return internalGetStringKV().getMap().size();
        }

        @Override
        public boolean containsStringKV(String key) {
            key.getClass();
            return internalGetStringKV().getMap().containsKey(key);
        }

        @Override
        @Deprecated
        public Map<String, String> getStringKV() {
            return getStringKVMap();
        }

        @Override
        public Map<String, String> getStringKVMap() {
            return internalGetStringKV().getMap();
        }

        @Override
        public String getStringKVOrDefault(String key, String defaultValue) {
            key.getClass();
            Map<String, String> map = internalGetStringKV().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override
        public String getStringKVOrThrow(String key) {
            key.getClass();
            Map<String, String> map = internalGetStringKV().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

        public static final class StringKVDefaultEntryHolder {
            public static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(ExportDraftInfoModel.internal_static_ExportDraftInfo_StringKVEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private StringKVDefaultEntryHolder() {
            }
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getFolderNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.folderName_);
            }
            if (!getCreateTimeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.createTime_);
            }
            int coverWidth = this.coverWidth_;
            if (coverWidth != 0) {
                codedOutputStream.writeInt32(3, coverWidth);
            }
            int coverHeight = this.coverHeight_;
            if (coverHeight != 0) {
                codedOutputStream.writeInt32(4, coverHeight);
            }
            int rateType = this.rateType_;
            if (rateType != 0) {
                codedOutputStream.writeInt32(5, rateType);
            }
            boolean isAutoSave = this.isAutoSave_;
            if (isAutoSave) {
                codedOutputStream.writeBool(6, isAutoSave);
            }
            int userId = this.userId_;
            if (userId != 0) {
                codedOutputStream.writeInt32(7, userId);
            }
            boolean compressLayerData = this.compressLayerData_;
            if (compressLayerData) {
                codedOutputStream.writeBool(8, compressLayerData);
            }
            if (!getTitleBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 9, this.title_);
            }
            int activeId = this.activeId_;
            if (activeId != 0) {
                codedOutputStream.writeInt32(10, activeId);
            }
            if (!getActiveNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 11, this.activeName_);
            }
            for (int i = 0; i < this.draftFileInfo_.size(); i++) {
                codedOutputStream.writeMessage(12, this.draftFileInfo_.get(i));
            }
            int canvasWidth = this.canvasWidth_;
            if (canvasWidth != 0) {
                codedOutputStream.writeInt32(13, canvasWidth);
            }
            int canvasHeight = this.canvasHeight_;
            if (canvasHeight != 0) {
                codedOutputStream.writeInt32(14, canvasHeight);
            }
            int compressLayerType = this.compressLayerType_;
            if (compressLayerType != 0) {
                codedOutputStream.writeInt32(15, compressLayerType);
            }
            long paintTime = this.paintTime_;
            if (paintTime != 0) {
                codedOutputStream.writeInt64(16, paintTime);
            }
            boolean isExternal = this.isExternal_;
            if (isExternal) {
                codedOutputStream.writeBool(17, isExternal);
            }
            long modifyTime = this.modifyTime_;
            if (modifyTime != 0) {
                codedOutputStream.writeInt64(18, modifyTime);
            }
            int paintVer = this.paintVer_;
            if (paintVer != 0) {
                codedOutputStream.writeInt32(19, paintVer);
            }
            boolean fullScreen = this.fullScreen_;
            if (fullScreen) {
                codedOutputStream.writeBool(20, fullScreen);
            }
            int screenWidth = this.screenWidth_;
            if (screenWidth != 0) {
                codedOutputStream.writeInt32(21, screenWidth);
            }
            int screenHeight = this.screenHeight_;
            if (screenHeight != 0) {
                codedOutputStream.writeInt32(22, screenHeight);
            }
            int maxLayerCount = this.maxLayerCount_;
            if (maxLayerCount != 0) {
                codedOutputStream.writeInt32(23, maxLayerCount);
            }
            int layerCount = this.layerCount_;
            if (layerCount != 0) {
                codedOutputStream.writeInt32(24, layerCount);
            }
            long maxMem = this.maxMem_;
            if (maxMem != 0) {
                codedOutputStream.writeInt64(25, maxMem);
            }
            long finalMem = this.finalMem_;
            if (finalMem != 0) {
                codedOutputStream.writeInt64(26, finalMem);
            }
            int initCanvasWidth = this.initCanvasWidth_;
            if (initCanvasWidth != 0) {
                codedOutputStream.writeInt32(27, initCanvasWidth);
            }
            int initCanvasHeight = this.initCanvasHeight_;
            if (initCanvasHeight != 0) {
                codedOutputStream.writeInt32(28, initCanvasHeight);
            }
            int initRateType = this.initRateType_;
            if (initRateType != 0) {
                codedOutputStream.writeInt32(29, initRateType);
            }
            int maxCanvasSize = this.maxCanvasSize_;
            if (maxCanvasSize != 0) {
                codedOutputStream.writeInt32(30, maxCanvasSize);
            }
            int picCount = this.picCount_;
            if (picCount != 0) {
                codedOutputStream.writeInt32(31, picCount);
            }
            boolean hasSetPicCount = this.hasSetPicCount_;
            if (hasSetPicCount) {
                codedOutputStream.writeBool(32, hasSetPicCount);
            }
            int syncPos = this.syncPos_;
            if (syncPos != 0) {
                codedOutputStream.writeInt32(33, syncPos);
            }
            int roomId = this.roomId_;
            if (roomId != 0) {
                codedOutputStream.writeInt32(34, roomId);
            }
            int lastSaveSynPos = this.lastSaveSynPos_;
            if (lastSaveSynPos != 0) {
                codedOutputStream.writeInt32(35, lastSaveSynPos);
            }
            int mpVer = this.mpVer_;
            if (mpVer != 0) {
                codedOutputStream.writeInt32(36, mpVer);
            }
            if (!getStorageIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 37, this.storageId_);
            }
            if (!getParentFolderIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 38, this.parentFolderId_);
            }
            long recycleTime = this.recycleTime_;
            if (recycleTime != 0) {
                codedOutputStream.writeInt64(39, recycleTime);
            }
            if (!getSaveKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 40, this.saveKey_);
            }
            int lessonId = this.lessonId_;
            if (lessonId != 0) {
                codedOutputStream.writeInt32(41, lessonId);
            }
            if (!getLessonNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 42, this.lessonName_);
            }
            boolean isOpenCopyrightProtection = this.isOpenCopyrightProtection_;
            if (isOpenCopyrightProtection) {
                codedOutputStream.writeBool(43, isOpenCopyrightProtection);
            }
            int ownerId = this.ownerId_;
            if (ownerId != 0) {
                codedOutputStream.writeInt32(44, ownerId);
            }
            int marketSellerId = this.marketSellerId_;
            if (marketSellerId != 0) {
                codedOutputStream.writeInt32(45, marketSellerId);
            }
            if (!getMarketSellerNickBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 46, this.marketSellerNick_);
            }
            GeneratedMessageV3.serializeStringMapTo(codedOutputStream, internalGetStringKV(), StringKVDefaultEntryHolder.defaultEntry, 47);
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            int size = 0;
            if (!getFolderNameBytes().isEmpty()) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.folderName_);
            }
            if (!getCreateTimeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.createTime_);
            }
            int coverWidth = this.coverWidth_;
            if (coverWidth != 0) {
                size += CodedOutputStream.computeInt32Size(3, coverWidth);
            }
            int coverHeight = this.coverHeight_;
            if (coverHeight != 0) {
                size += CodedOutputStream.computeInt32Size(4, coverHeight);
            }
            int rateType = this.rateType_;
            if (rateType != 0) {
                size += CodedOutputStream.computeInt32Size(5, rateType);
            }
            boolean isAutoSave = this.isAutoSave_;
            if (isAutoSave) {
                size += CodedOutputStream.computeBoolSize(6, isAutoSave);
            }
            int userId = this.userId_;
            if (userId != 0) {
                size += CodedOutputStream.computeInt32Size(7, userId);
            }
            boolean compressLayerData = this.compressLayerData_;
            if (compressLayerData) {
                size += CodedOutputStream.computeBoolSize(8, compressLayerData);
            }
            if (!getTitleBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, this.title_);
            }
            int activeId = this.activeId_;
            if (activeId != 0) {
                size += CodedOutputStream.computeInt32Size(10, activeId);
            }
            if (!getActiveNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(11, this.activeName_);
            }
            for (int i = 0; i < this.draftFileInfo_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(12, this.draftFileInfo_.get(i));
            }
            int canvasWidth = this.canvasWidth_;
            if (canvasWidth != 0) {
                size += CodedOutputStream.computeInt32Size(13, canvasWidth);
            }
            int canvasHeight = this.canvasHeight_;
            if (canvasHeight != 0) {
                size += CodedOutputStream.computeInt32Size(14, canvasHeight);
            }
            int compressLayerType = this.compressLayerType_;
            if (compressLayerType != 0) {
                size += CodedOutputStream.computeInt32Size(15, compressLayerType);
            }
            long paintTime = this.paintTime_;
            if (paintTime != 0) {
                size += CodedOutputStream.computeInt64Size(16, paintTime);
            }
            boolean isExternal = this.isExternal_;
            if (isExternal) {
                size += CodedOutputStream.computeBoolSize(17, isExternal);
            }
            long modifyTime = this.modifyTime_;
            if (modifyTime != 0) {
                size += CodedOutputStream.computeInt64Size(18, modifyTime);
            }
            int paintVer = this.paintVer_;
            if (paintVer != 0) {
                size += CodedOutputStream.computeInt32Size(19, paintVer);
            }
            boolean fullScreen = this.fullScreen_;
            if (fullScreen) {
                size += CodedOutputStream.computeBoolSize(20, fullScreen);
            }
            int screenWidth = this.screenWidth_;
            if (screenWidth != 0) {
                size += CodedOutputStream.computeInt32Size(21, screenWidth);
            }
            int screenHeight = this.screenHeight_;
            if (screenHeight != 0) {
                size += CodedOutputStream.computeInt32Size(22, screenHeight);
            }
            int maxLayerCount = this.maxLayerCount_;
            if (maxLayerCount != 0) {
                size += CodedOutputStream.computeInt32Size(23, maxLayerCount);
            }
            int layerCount = this.layerCount_;
            if (layerCount != 0) {
                size += CodedOutputStream.computeInt32Size(24, layerCount);
            }
            long maxMem = this.maxMem_;
            if (maxMem != 0) {
                size += CodedOutputStream.computeInt64Size(25, maxMem);
            }
            long finalMem = this.finalMem_;
            if (finalMem != 0) {
                size += CodedOutputStream.computeInt64Size(26, finalMem);
            }
            int initCanvasWidth = this.initCanvasWidth_;
            if (initCanvasWidth != 0) {
                size += CodedOutputStream.computeInt32Size(27, initCanvasWidth);
            }
            int initCanvasHeight = this.initCanvasHeight_;
            if (initCanvasHeight != 0) {
                size += CodedOutputStream.computeInt32Size(28, initCanvasHeight);
            }
            int initRateType = this.initRateType_;
            if (initRateType != 0) {
                size += CodedOutputStream.computeInt32Size(29, initRateType);
            }
            int maxCanvasSize = this.maxCanvasSize_;
            if (maxCanvasSize != 0) {
                size += CodedOutputStream.computeInt32Size(30, maxCanvasSize);
            }
            int picCount = this.picCount_;
            if (picCount != 0) {
                size += CodedOutputStream.computeInt32Size(31, picCount);
            }
            boolean hasSetPicCount = this.hasSetPicCount_;
            if (hasSetPicCount) {
                size += CodedOutputStream.computeBoolSize(32, hasSetPicCount);
            }
            int syncPos = this.syncPos_;
            if (syncPos != 0) {
                size += CodedOutputStream.computeInt32Size(33, syncPos);
            }
            int roomId = this.roomId_;
            if (roomId != 0) {
                size += CodedOutputStream.computeInt32Size(34, roomId);
            }
            int lastSaveSynPos = this.lastSaveSynPos_;
            if (lastSaveSynPos != 0) {
                size += CodedOutputStream.computeInt32Size(35, lastSaveSynPos);
            }
            int mpVer = this.mpVer_;
            if (mpVer != 0) {
                size += CodedOutputStream.computeInt32Size(36, mpVer);
            }
            if (!getStorageIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(37, this.storageId_);
            }
            if (!getParentFolderIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(38, this.parentFolderId_);
            }
            long recycleTime = this.recycleTime_;
            if (recycleTime != 0) {
                size += CodedOutputStream.computeInt64Size(39, recycleTime);
            }
            if (!getSaveKeyBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(40, this.saveKey_);
            }
            int lessonId = this.lessonId_;
            if (lessonId != 0) {
                size += CodedOutputStream.computeInt32Size(41, lessonId);
            }
            if (!getLessonNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(42, this.lessonName_);
            }
            boolean isOpenCopyrightProtection = this.isOpenCopyrightProtection_;
            if (isOpenCopyrightProtection) {
                size += CodedOutputStream.computeBoolSize(43, isOpenCopyrightProtection);
            }
            int ownerId = this.ownerId_;
            if (ownerId != 0) {
                size += CodedOutputStream.computeInt32Size(44, ownerId);
            }
            int marketSellerId = this.marketSellerId_;
            if (marketSellerId != 0) {
                size += CodedOutputStream.computeInt32Size(45, marketSellerId);
            }
            if (!getMarketSellerNickBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(46, this.marketSellerNick_);
            }
            for (Map.Entry<String, String> entry : internalGetStringKV().getMap().entrySet()) {
                size += CodedOutputStream.computeMessageSize(47, StringKVDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
            }
            int serializedSize = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ExportDraftInfo)) {
                return super.equals(obj);
            }
            ExportDraftInfo exportDraftInfo = (ExportDraftInfo) obj;
            if (!getFolderName().equals(exportDraftInfo.getFolderName()) || !getCreateTime().equals(exportDraftInfo.getCreateTime()) || getCoverWidth() != exportDraftInfo.getCoverWidth() || getCoverHeight() != exportDraftInfo.getCoverHeight() || getRateType() != exportDraftInfo.getRateType() || getIsAutoSave() != exportDraftInfo.getIsAutoSave() || getUserId() != exportDraftInfo.getUserId() || getCompressLayerData() != exportDraftInfo.getCompressLayerData() || !getTitle().equals(exportDraftInfo.getTitle()) || getActiveId() != exportDraftInfo.getActiveId() || !getActiveName().equals(exportDraftInfo.getActiveName()) || !getDraftFileInfoList().equals(exportDraftInfo.getDraftFileInfoList()) || getCanvasWidth() != exportDraftInfo.getCanvasWidth() || getCanvasHeight() != exportDraftInfo.getCanvasHeight() || getCompressLayerType() != exportDraftInfo.getCompressLayerType() || getPaintTime() != exportDraftInfo.getPaintTime() || getIsExternal() != exportDraftInfo.getIsExternal() || getModifyTime() != exportDraftInfo.getModifyTime() || getPaintVer() != exportDraftInfo.getPaintVer() || getFullScreen() != exportDraftInfo.getFullScreen() || getScreenWidth() != exportDraftInfo.getScreenWidth() || getScreenHeight() != exportDraftInfo.getScreenHeight() || getMaxLayerCount() != exportDraftInfo.getMaxLayerCount() || getLayerCount() != exportDraftInfo.getLayerCount() || getMaxMem() != exportDraftInfo.getMaxMem() || getFinalMem() != exportDraftInfo.getFinalMem() || getInitCanvasWidth() != exportDraftInfo.getInitCanvasWidth() || getInitCanvasHeight() != exportDraftInfo.getInitCanvasHeight() || getInitRateType() != exportDraftInfo.getInitRateType() || getMaxCanvasSize() != exportDraftInfo.getMaxCanvasSize() || getPicCount() != exportDraftInfo.getPicCount() || getHasSetPicCount() != exportDraftInfo.getHasSetPicCount() || getSyncPos() != exportDraftInfo.getSyncPos() || getRoomId() != exportDraftInfo.getRoomId() || getLastSaveSynPos() != exportDraftInfo.getLastSaveSynPos() || getMpVer() != exportDraftInfo.getMpVer() || !getStorageId().equals(exportDraftInfo.getStorageId()) || !getParentFolderId().equals(exportDraftInfo.getParentFolderId()) || getRecycleTime() != exportDraftInfo.getRecycleTime() || !getSaveKey().equals(exportDraftInfo.getSaveKey()) || getLessonId() != exportDraftInfo.getLessonId() || !getLessonName().equals(exportDraftInfo.getLessonName()) || getIsOpenCopyrightProtection() != exportDraftInfo.getIsOpenCopyrightProtection() || getOwnerId() != exportDraftInfo.getOwnerId() || getMarketSellerId() != exportDraftInfo.getMarketSellerId() || !getMarketSellerNick().equals(exportDraftInfo.getMarketSellerNick()) || !internalGetStringKV().equals(exportDraftInfo.internalGetStringKV()) || !this.unknownFields.equals(exportDraftInfo.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hashCode = 779 + getDescriptor().hashCode();
            hashCode = (((hashCode * 37) + 1) * 53) + getFolderName().hashCode();
            hashCode = (((hashCode * 37) + 2) * 53) + getCreateTime().hashCode();
            hashCode = (((hashCode * 37) + 3) * 53) + getCoverWidth();
            hashCode = (((hashCode * 37) + 4) * 53) + getCoverHeight();
            hashCode = (((hashCode * 37) + 5) * 53) + getRateType();
            hashCode = (((hashCode * 37) + 6) * 53) + Internal.hashBoolean(getIsAutoSave());
            hashCode = (((hashCode * 37) + 7) * 53) + getUserId();
            hashCode = (((hashCode * 37) + 8) * 53) + Internal.hashBoolean(getCompressLayerData());
            hashCode = (((hashCode * 37) + 9) * 53) + getTitle().hashCode();
            hashCode = (((hashCode * 37) + 10) * 53) + getActiveId();
            hashCode = (((hashCode * 37) + 11) * 53) + getActiveName().hashCode();
            if (getDraftFileInfoCount() > 0) {
                hashCode = (((hashCode * 37) + 12) * 53) + getDraftFileInfoList().hashCode();
            }
            int hashCode2 = (((hashCode * 37) + 13) * 53) + getCanvasWidth();
            hashCode2 = (((hashCode2 * 37) + 14) * 53) + getCanvasHeight();
            hashCode2 = (((hashCode2 * 37) + 15) * 53) + getCompressLayerType();
            hashCode2 = (((hashCode2 * 37) + 16) * 53) + Internal.hashLong(getPaintTime());
            hashCode2 = (((hashCode2 * 37) + 17) * 53) + Internal.hashBoolean(getIsExternal());
            hashCode2 = (((hashCode2 * 37) + 18) * 53) + Internal.hashLong(getModifyTime());
            hashCode2 = (((hashCode2 * 37) + 19) * 53) + getPaintVer();
            hashCode2 = (((hashCode2 * 37) + 20) * 53) + Internal.hashBoolean(getFullScreen());
            hashCode2 = (((hashCode2 * 37) + 21) * 53) + getScreenWidth();
            hashCode2 = (((hashCode2 * 37) + 22) * 53) + getScreenHeight();
            hashCode2 = (((hashCode2 * 37) + 23) * 53) + getMaxLayerCount();
            hashCode2 = (((hashCode2 * 37) + 24) * 53) + getLayerCount();
            hashCode2 = (((hashCode2 * 37) + 25) * 53) + Internal.hashLong(getMaxMem());
            hashCode2 = (((hashCode2 * 37) + 26) * 53) + Internal.hashLong(getFinalMem());
            hashCode2 = (((hashCode2 * 37) + 27) * 53) + getInitCanvasWidth();
            hashCode2 = (((hashCode2 * 37) + 28) * 53) + getInitCanvasHeight();
            hashCode2 = (((hashCode2 * 37) + 29) * 53) + getInitRateType();
            hashCode2 = (((hashCode2 * 37) + 30) * 53) + getMaxCanvasSize();
            hashCode2 = (((hashCode2 * 37) + 31) * 53) + getPicCount();
            hashCode2 = (((hashCode2 * 37) + 32) * 53) + Internal.hashBoolean(getHasSetPicCount());
            hashCode2 = (((hashCode2 * 37) + 33) * 53) + getSyncPos();
            hashCode2 = (((hashCode2 * 37) + 34) * 53) + getRoomId();
            hashCode2 = (((hashCode2 * 37) + 35) * 53) + getLastSaveSynPos();
            hashCode2 = (((hashCode2 * 37) + 36) * 53) + getMpVer();
            hashCode2 = (((hashCode2 * 37) + 37) * 53) + getStorageId().hashCode();
            hashCode2 = (((hashCode2 * 37) + 38) * 53) + getParentFolderId().hashCode();
            hashCode2 = (((hashCode2 * 37) + 39) * 53) + Internal.hashLong(getRecycleTime());
            hashCode2 = (((hashCode2 * 37) + 40) * 53) + getSaveKey().hashCode();
            hashCode2 = (((hashCode2 * 37) + 41) * 53) + getLessonId();
            hashCode2 = (((hashCode2 * 37) + 42) * 53) + getLessonName().hashCode();
            hashCode2 = (((hashCode2 * 37) + 43) * 53) + Internal.hashBoolean(getIsOpenCopyrightProtection());
            hashCode2 = (((hashCode2 * 37) + 44) * 53) + getOwnerId();
            hashCode2 = (((hashCode2 * 37) + 45) * 53) + getMarketSellerId();
            hashCode2 = (((hashCode2 * 37) + 46) * 53) + getMarketSellerNick().hashCode();
            if (!internalGetStringKV().getMap().isEmpty()) {
                hashCode2 = (((hashCode2 * 37) + 47) * 53) + internalGetStringKV().hashCode();
            }
            int hashCode3 = (hashCode2 * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode3;
            return hashCode3;
        }

        public static ExportDraftInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static ExportDraftInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static ExportDraftInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static ExportDraftInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static ExportDraftInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ExportDraftInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static ExportDraftInfo parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static ExportDraftInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static ExportDraftInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static ExportDraftInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static ExportDraftInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static ExportDraftInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ExportDraftInfo exportDraftInfo) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(exportDraftInfo);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ExportDraftInfoOrBuilder {
            private int activeId_;
            private Object activeName_;
            private int bitField0_;
            private int canvasHeight_;
            private int canvasWidth_;
            private boolean compressLayerData_;
            private int compressLayerType_;
            private int coverHeight_;
            private int coverWidth_;
            private Object createTime_;
            private RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> draftFileInfoBuilder_;
            private List<DraftFileInfo> draftFileInfo_;
            private long finalMem_;
            private Object folderName_;
            private boolean fullScreen_;
            private boolean hasSetPicCount_;
            private int initCanvasHeight_;
            private int initCanvasWidth_;
            private int initRateType_;
            private boolean isAutoSave_;
            private boolean isExternal_;
            private boolean isOpenCopyrightProtection_;
            private int lastSaveSynPos_;
            private int layerCount_;
            private int lessonId_;
            private Object lessonName_;
            private int marketSellerId_;
            private Object marketSellerNick_;
            private int maxCanvasSize_;
            private int maxLayerCount_;
            private long maxMem_;
            private long modifyTime_;
            private int mpVer_;
            private int ownerId_;
            private long paintTime_;
            private int paintVer_;
            private Object parentFolderId_;
            private int picCount_;
            private int rateType_;
            private long recycleTime_;
            private int roomId_;
            private Object saveKey_;
            private int screenHeight_;
            private int screenWidth_;
            private Object storageId_;
            private MapField<String, String> stringKV_;
            private int syncPos_;
            private Object title_;
            private int userId_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ExportDraftInfoModel.internal_static_ExportDraftInfo_descriptor;
            }

            public MapField internalGetMapField(int number) {
                if (number == 47) {
                    return internalGetStringKV();
                }
                throw new RuntimeException(OpenIdHelper.getOpenId("") + number);
            }

            @Override
            public MapField internalGetMutableMapField(int number) {
                if (number == 47) {
                    return internalGetMutableStringKV();
                }
                throw new RuntimeException(OpenIdHelper.getOpenId("") + number);
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ExportDraftInfoModel.internal_static_ExportDraftInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(ExportDraftInfo.class, Builder.class);
            }

            private Builder() {
                this.folderName_ = "";
                this.createTime_ = "";
                this.title_ = "";
                this.activeName_ = "";
                this.draftFileInfo_ = Collections.emptyList();
                this.storageId_ = "";
                this.parentFolderId_ = "";
                this.saveKey_ = "";
                this.lessonName_ = "";
                this.marketSellerNick_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.folderName_ = "";
                this.createTime_ = "";
                this.title_ = "";
                this.activeName_ = "";
                this.draftFileInfo_ = Collections.emptyList();
                this.storageId_ = "";
                this.parentFolderId_ = "";
                this.saveKey_ = "";
                this.lessonName_ = "";
                this.marketSellerNick_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getDraftFileInfoFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                this.folderName_ = "";
                this.createTime_ = "";
                this.coverWidth_ = 0;
                this.coverHeight_ = 0;
                this.rateType_ = 0;
                this.isAutoSave_ = false;
                this.userId_ = 0;
                this.compressLayerData_ = false;
                this.title_ = "";
                this.activeId_ = 0;
                this.activeName_ = "";
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    this.draftFileInfo_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    repeatedFieldBuilderV3.clear();
                }
                this.canvasWidth_ = 0;
                this.canvasHeight_ = 0;
                this.compressLayerType_ = 0;
                this.paintTime_ = 0;
                this.isExternal_ = false;
                this.modifyTime_ = 0;
                this.paintVer_ = 0;
                this.fullScreen_ = false;
                this.screenWidth_ = 0;
                this.screenHeight_ = 0;
                this.maxLayerCount_ = 0;
                this.layerCount_ = 0;
                this.maxMem_ = 0;
                this.finalMem_ = 0;
                this.initCanvasWidth_ = 0;
                this.initCanvasHeight_ = 0;
                this.initRateType_ = 0;
                this.maxCanvasSize_ = 0;
                this.picCount_ = 0;
                this.hasSetPicCount_ = false;
                this.syncPos_ = 0;
                this.roomId_ = 0;
                this.lastSaveSynPos_ = 0;
                this.mpVer_ = 0;
                this.storageId_ = "";
                this.parentFolderId_ = "";
                this.recycleTime_ = 0;
                this.saveKey_ = "";
                this.lessonId_ = 0;
                this.lessonName_ = "";
                this.isOpenCopyrightProtection_ = false;
                this.ownerId_ = 0;
                this.marketSellerId_ = 0;
                this.marketSellerNick_ = "";
                internalGetMutableStringKV().clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ExportDraftInfoModel.internal_static_ExportDraftInfo_descriptor;
            }

            public ExportDraftInfo getDefaultInstanceForType() {
                return ExportDraftInfo.getDefaultInstance();
            }

            public ExportDraftInfo build() {
                ExportDraftInfo buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            public ExportDraftInfo buildPartial() {
                ExportDraftInfo exportDraftInfo = new ExportDraftInfo(this);
                exportDraftInfo.folderName_ = this.folderName_;
                exportDraftInfo.createTime_ = this.createTime_;
                exportDraftInfo.coverWidth_ = this.coverWidth_;
                exportDraftInfo.coverHeight_ = this.coverHeight_;
                exportDraftInfo.rateType_ = this.rateType_;
                exportDraftInfo.isAutoSave_ = this.isAutoSave_;
                exportDraftInfo.userId_ = this.userId_;
                exportDraftInfo.compressLayerData_ = this.compressLayerData_;
                exportDraftInfo.title_ = this.title_;
                exportDraftInfo.activeId_ = this.activeId_;
                exportDraftInfo.activeName_ = this.activeName_;
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.draftFileInfo_ = Collections.unmodifiableList(this.draftFileInfo_);
                        this.bitField0_ &= -2;
                    }
                    exportDraftInfo.draftFileInfo_ = this.draftFileInfo_;
                } else {
                    exportDraftInfo.draftFileInfo_ = repeatedFieldBuilderV3.build();
                }
                exportDraftInfo.canvasWidth_ = this.canvasWidth_;
                exportDraftInfo.canvasHeight_ = this.canvasHeight_;
                exportDraftInfo.compressLayerType_ = this.compressLayerType_;
                exportDraftInfo.paintTime_ = this.paintTime_;
                exportDraftInfo.isExternal_ = this.isExternal_;
                exportDraftInfo.modifyTime_ = this.modifyTime_;
                exportDraftInfo.paintVer_ = this.paintVer_;
                exportDraftInfo.fullScreen_ = this.fullScreen_;
                exportDraftInfo.screenWidth_ = this.screenWidth_;
                exportDraftInfo.screenHeight_ = this.screenHeight_;
                exportDraftInfo.maxLayerCount_ = this.maxLayerCount_;
                exportDraftInfo.layerCount_ = this.layerCount_;
                exportDraftInfo.maxMem_ = this.maxMem_;
                exportDraftInfo.finalMem_ = this.finalMem_;
                exportDraftInfo.initCanvasWidth_ = this.initCanvasWidth_;
                exportDraftInfo.initCanvasHeight_ = this.initCanvasHeight_;
                exportDraftInfo.initRateType_ = this.initRateType_;
                exportDraftInfo.maxCanvasSize_ = this.maxCanvasSize_;
                exportDraftInfo.picCount_ = this.picCount_;
                exportDraftInfo.hasSetPicCount_ = this.hasSetPicCount_;
                exportDraftInfo.syncPos_ = this.syncPos_;
                exportDraftInfo.roomId_ = this.roomId_;
                exportDraftInfo.lastSaveSynPos_ = this.lastSaveSynPos_;
                exportDraftInfo.mpVer_ = this.mpVer_;
                exportDraftInfo.storageId_ = this.storageId_;
                exportDraftInfo.parentFolderId_ = this.parentFolderId_;
                exportDraftInfo.recycleTime_ = this.recycleTime_;
                exportDraftInfo.saveKey_ = this.saveKey_;
                exportDraftInfo.lessonId_ = this.lessonId_;
                exportDraftInfo.lessonName_ = this.lessonName_;
                exportDraftInfo.isOpenCopyrightProtection_ = this.isOpenCopyrightProtection_;
                exportDraftInfo.ownerId_ = this.ownerId_;
                exportDraftInfo.marketSellerId_ = this.marketSellerId_;
                exportDraftInfo.marketSellerNick_ = this.marketSellerNick_;
                exportDraftInfo.stringKV_ = internalGetStringKV();
                exportDraftInfo.stringKV_.makeImmutable();
                onBuilt();
                return exportDraftInfo;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            public Builder mergeFrom(Message message) {
                if (message instanceof ExportDraftInfo) {
                    return mergeFrom((ExportDraftInfo) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(ExportDraftInfo exportDraftInfo) {
                if (exportDraftInfo == ExportDraftInfo.getDefaultInstance()) {
                    return this;
                }
                if (!exportDraftInfo.getFolderName().isEmpty()) {
                    this.folderName_ = exportDraftInfo.folderName_;
                    onChanged();
                }
                if (!exportDraftInfo.getCreateTime().isEmpty()) {
                    this.createTime_ = exportDraftInfo.createTime_;
                    onChanged();
                }
                if (exportDraftInfo.getCoverWidth() != 0) {
                    setCoverWidth(exportDraftInfo.getCoverWidth());
                }
                if (exportDraftInfo.getCoverHeight() != 0) {
                    setCoverHeight(exportDraftInfo.getCoverHeight());
                }
                if (exportDraftInfo.getRateType() != 0) {
                    setRateType(exportDraftInfo.getRateType());
                }
                if (exportDraftInfo.getIsAutoSave()) {
                    setIsAutoSave(exportDraftInfo.getIsAutoSave());
                }
                if (exportDraftInfo.getUserId() != 0) {
                    setUserId(exportDraftInfo.getUserId());
                }
                if (exportDraftInfo.getCompressLayerData()) {
                    setCompressLayerData(exportDraftInfo.getCompressLayerData());
                }
                if (!exportDraftInfo.getTitle().isEmpty()) {
                    this.title_ = exportDraftInfo.title_;
                    onChanged();
                }
                if (exportDraftInfo.getActiveId() != 0) {
                    setActiveId(exportDraftInfo.getActiveId());
                }
                if (!exportDraftInfo.getActiveName().isEmpty()) {
                    this.activeName_ = exportDraftInfo.activeName_;
                    onChanged();
                }
                if (this.draftFileInfoBuilder_ == null) {
                    if (!exportDraftInfo.draftFileInfo_.isEmpty()) {
                        if (this.draftFileInfo_.isEmpty()) {
                            this.draftFileInfo_ = exportDraftInfo.draftFileInfo_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureDraftFileInfoIsMutable();
                            this.draftFileInfo_.addAll(exportDraftInfo.draftFileInfo_);
                        }
                        onChanged();
                    }
                } else if (!exportDraftInfo.draftFileInfo_.isEmpty()) {
                    if (this.draftFileInfoBuilder_.isEmpty()) {
                        this.draftFileInfoBuilder_.dispose();
                        this.draftFileInfoBuilder_ = null;
                        this.draftFileInfo_ = exportDraftInfo.draftFileInfo_;
                        this.bitField0_ &= -2;
                        this.draftFileInfoBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getDraftFileInfoFieldBuilder() : null;
                    } else {
                        this.draftFileInfoBuilder_.addAllMessages(exportDraftInfo.draftFileInfo_);
                    }
                }
                if (exportDraftInfo.getCanvasWidth() != 0) {
                    setCanvasWidth(exportDraftInfo.getCanvasWidth());
                }
                if (exportDraftInfo.getCanvasHeight() != 0) {
                    setCanvasHeight(exportDraftInfo.getCanvasHeight());
                }
                if (exportDraftInfo.getCompressLayerType() != 0) {
                    setCompressLayerType(exportDraftInfo.getCompressLayerType());
                }
                if (exportDraftInfo.getPaintTime() != 0) {
                    setPaintTime(exportDraftInfo.getPaintTime());
                }
                if (exportDraftInfo.getIsExternal()) {
                    setIsExternal(exportDraftInfo.getIsExternal());
                }
                if (exportDraftInfo.getModifyTime() != 0) {
                    setModifyTime(exportDraftInfo.getModifyTime());
                }
                if (exportDraftInfo.getPaintVer() != 0) {
                    setPaintVer(exportDraftInfo.getPaintVer());
                }
                if (exportDraftInfo.getFullScreen()) {
                    setFullScreen(exportDraftInfo.getFullScreen());
                }
                if (exportDraftInfo.getScreenWidth() != 0) {
                    setScreenWidth(exportDraftInfo.getScreenWidth());
                }
                if (exportDraftInfo.getScreenHeight() != 0) {
                    setScreenHeight(exportDraftInfo.getScreenHeight());
                }
                if (exportDraftInfo.getMaxLayerCount() != 0) {
                    setMaxLayerCount(exportDraftInfo.getMaxLayerCount());
                }
                if (exportDraftInfo.getLayerCount() != 0) {
                    setLayerCount(exportDraftInfo.getLayerCount());
                }
                if (exportDraftInfo.getMaxMem() != 0) {
                    setMaxMem(exportDraftInfo.getMaxMem());
                }
                if (exportDraftInfo.getFinalMem() != 0) {
                    setFinalMem(exportDraftInfo.getFinalMem());
                }
                if (exportDraftInfo.getInitCanvasWidth() != 0) {
                    setInitCanvasWidth(exportDraftInfo.getInitCanvasWidth());
                }
                if (exportDraftInfo.getInitCanvasHeight() != 0) {
                    setInitCanvasHeight(exportDraftInfo.getInitCanvasHeight());
                }
                if (exportDraftInfo.getInitRateType() != 0) {
                    setInitRateType(exportDraftInfo.getInitRateType());
                }
                if (exportDraftInfo.getMaxCanvasSize() != 0) {
                    setMaxCanvasSize(exportDraftInfo.getMaxCanvasSize());
                }
                if (exportDraftInfo.getPicCount() != 0) {
                    setPicCount(exportDraftInfo.getPicCount());
                }
                if (exportDraftInfo.getHasSetPicCount()) {
                    setHasSetPicCount(exportDraftInfo.getHasSetPicCount());
                }
                if (exportDraftInfo.getSyncPos() != 0) {
                    setSyncPos(exportDraftInfo.getSyncPos());
                }
                if (exportDraftInfo.getRoomId() != 0) {
                    setRoomId(exportDraftInfo.getRoomId());
                }
                if (exportDraftInfo.getLastSaveSynPos() != 0) {
                    setLastSaveSynPos(exportDraftInfo.getLastSaveSynPos());
                }
                if (exportDraftInfo.getMpVer() != 0) {
                    setMpVer(exportDraftInfo.getMpVer());
                }
                if (!exportDraftInfo.getStorageId().isEmpty()) {
                    this.storageId_ = exportDraftInfo.storageId_;
                    onChanged();
                }
                if (!exportDraftInfo.getParentFolderId().isEmpty()) {
                    this.parentFolderId_ = exportDraftInfo.parentFolderId_;
                    onChanged();
                }
                if (exportDraftInfo.getRecycleTime() != 0) {
                    setRecycleTime(exportDraftInfo.getRecycleTime());
                }
                if (!exportDraftInfo.getSaveKey().isEmpty()) {
                    this.saveKey_ = exportDraftInfo.saveKey_;
                    onChanged();
                }
                if (exportDraftInfo.getLessonId() != 0) {
                    setLessonId(exportDraftInfo.getLessonId());
                }
                if (!exportDraftInfo.getLessonName().isEmpty()) {
                    this.lessonName_ = exportDraftInfo.lessonName_;
                    onChanged();
                }
                if (exportDraftInfo.getIsOpenCopyrightProtection()) {
                    setIsOpenCopyrightProtection(exportDraftInfo.getIsOpenCopyrightProtection());
                }
                if (exportDraftInfo.getOwnerId() != 0) {
                    setOwnerId(exportDraftInfo.getOwnerId());
                }
                if (exportDraftInfo.getMarketSellerId() != 0) {
                    setMarketSellerId(exportDraftInfo.getMarketSellerId());
                }
                if (!exportDraftInfo.getMarketSellerNick().isEmpty()) {
                    this.marketSellerNick_ = exportDraftInfo.marketSellerNick_;
                    onChanged();
                }
                internalGetMutableStringKV().mergeFrom(exportDraftInfo.internalGetStringKV());
                mergeUnknownFields(exportDraftInfo.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ExportDraftInfo exportDraftInfo = null;
                try {
                    exportDraftInfo = ExportDraftInfo.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    exportDraftInfo = (ExportDraftInfo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (exportDraftInfo != null) {
                        mergeFrom(exportDraftInfo);
                    }
                }
                return this;
            }

            public String getFolderName() {
                Object obj = this.folderName_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.folderName_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getFolderNameBytes() {
                Object obj = this.folderName_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.folderName_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setFolderName(String str) {
                str.getClass();
                this.folderName_ = str;
                onChanged();
                return this;
            }

            public Builder clearFolderName() {
                this.folderName_ = ExportDraftInfo.getDefaultInstance().getFolderName();
                onChanged();
                return this;
            }

            public Builder setFolderNameBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.folderName_ = byteString;
                onChanged();
                return this;
            }

            public String getCreateTime() {
                Object obj = this.createTime_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.createTime_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getCreateTimeBytes() {
                Object obj = this.createTime_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.createTime_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setCreateTime(String str) {
                str.getClass();
                this.createTime_ = str;
                onChanged();
                return this;
            }

            public Builder clearCreateTime() {
                this.createTime_ = ExportDraftInfo.getDefaultInstance().getCreateTime();
                onChanged();
                return this;
            }

            public Builder setCreateTimeBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.createTime_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public int getCoverWidth() {
                return this.coverWidth_;
            }

            public Builder setCoverWidth(int value) {
                this.coverWidth_ = value;
                onChanged();
                return this;
            }

            public Builder clearCoverWidth() {
                this.coverWidth_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getCoverHeight() {
                return this.coverHeight_;
            }

            public Builder setCoverHeight(int value) {
                this.coverHeight_ = value;
                onChanged();
                return this;
            }

            public Builder clearCoverHeight() {
                this.coverHeight_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getRateType() {
                return this.rateType_;
            }

            public Builder setRateType(int value) {
                this.rateType_ = value;
                onChanged();
                return this;
            }

            public Builder clearRateType() {
                this.rateType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsAutoSave() {
                return this.isAutoSave_;
            }

            public Builder setIsAutoSave(boolean value) {
                this.isAutoSave_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsAutoSave() {
                this.isAutoSave_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getUserId() {
                return this.userId_;
            }

            public Builder setUserId(int value) {
                this.userId_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserId() {
                this.userId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getCompressLayerData() {
                return this.compressLayerData_;
            }

            public Builder setCompressLayerData(boolean value) {
                this.compressLayerData_ = value;
                onChanged();
                return this;
            }

            public Builder clearCompressLayerData() {
                this.compressLayerData_ = false;
                onChanged();
                return this;
            }

            public String getTitle() {
                Object obj = this.title_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.title_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getTitleBytes() {
                Object obj = this.title_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.title_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setTitle(String str) {
                str.getClass();
                this.title_ = str;
                onChanged();
                return this;
            }

            public Builder clearTitle() {
                this.title_ = ExportDraftInfo.getDefaultInstance().getTitle();
                onChanged();
                return this;
            }

            public Builder setTitleBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.title_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public int getActiveId() {
                return this.activeId_;
            }

            public Builder setActiveId(int value) {
                this.activeId_ = value;
                onChanged();
                return this;
            }

            public Builder clearActiveId() {
                this.activeId_ = 0;
                onChanged();
                return this;
            }

            public String getActiveName() {
                Object obj = this.activeName_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.activeName_ = stringUtf8;
                return stringUtf8;
            }

            public ByteString getActiveNameBytes() {
                Object obj = this.activeName_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.activeName_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setActiveName(String str) {
                str.getClass();
                this.activeName_ = str;
                onChanged();
                return this;
            }

            public Builder clearActiveName() {
                this.activeName_ = ExportDraftInfo.getDefaultInstance().getActiveName();
                onChanged();
                return this;
            }

            public Builder setActiveNameBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.activeName_ = byteString;
                onChanged();
                return this;
            }

            private void ensureDraftFileInfoIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.draftFileInfo_ = new ArrayList(this.draftFileInfo_);
                    this.bitField0_ |= 1;
                }
            }

            @Override
            public List<DraftFileInfo> getDraftFileInfoList() {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                return repeatedFieldBuilderV3 == null ? Collections.unmodifiableList(this.draftFileInfo_) : repeatedFieldBuilderV3.getMessageList();
            }

            @Override
            public int getDraftFileInfoCount() {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                return repeatedFieldBuilderV3 == null ? this.draftFileInfo_.size() : repeatedFieldBuilderV3.getCount();
            }

            @Override
            public DraftFileInfo getDraftFileInfo(int i) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                return (DraftFileInfo) (repeatedFieldBuilderV3 == null ? this.draftFileInfo_.get(i) : repeatedFieldBuilderV3.getMessage(i));
            }

            public Builder setDraftFileInfo(int i, DraftFileInfo draftFileInfo) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    draftFileInfo.getClass();
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.set(i, draftFileInfo);
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.setMessage(i, draftFileInfo);
                }
                return this;
            }

            public Builder setDraftFileInfo(int i, DraftFileInfo.Builder builder) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.set(i, builder.build());
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.setMessage(i, builder.build());
                }
                return this;
            }

            public Builder addDraftFileInfo(DraftFileInfo draftFileInfo) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    draftFileInfo.getClass();
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.add(draftFileInfo);
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.addMessage(draftFileInfo);
                }
                return this;
            }

            public Builder addDraftFileInfo(int i, DraftFileInfo draftFileInfo) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    draftFileInfo.getClass();
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.add(i, draftFileInfo);
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.addMessage(i, draftFileInfo);
                }
                return this;
            }

            public Builder addDraftFileInfo(DraftFileInfo.Builder builder) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.add(builder.build());
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.addMessage(builder.build());
                }
                return this;
            }

            public Builder addDraftFileInfo(int i, DraftFileInfo.Builder builder) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.add(i, builder.build());
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.addMessage(i, builder.build());
                }
                return this;
            }

            public Builder addAllDraftFileInfo(Iterable<? extends DraftFileInfo> iterable) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    ensureDraftFileInfoIsMutable();
                    AbstractMessageLite.Builder.addAll((Iterable) iterable, (List) this.draftFileInfo_);
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.addAllMessages(iterable);
                }
                return this;
            }

            public Builder clearDraftFileInfo() {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    this.draftFileInfo_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.clear();
                }
                return this;
            }

            public Builder removeDraftFileInfo(int i) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    ensureDraftFileInfoIsMutable();
                    this.draftFileInfo_.remove(i);
                    onChanged();
                } else {
                    repeatedFieldBuilderV3.remove(i);
                }
                return this;
            }

            public DraftFileInfo.Builder getDraftFileInfoBuilder(int i) {
                return (DraftFileInfo.Builder) getDraftFileInfoFieldBuilder().getBuilder(i);
            }

            @Override
            public DraftFileInfoOrBuilder getDraftFileInfoOrBuilder(int i) {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                return (DraftFileInfoOrBuilder) (repeatedFieldBuilderV3 == null ? this.draftFileInfo_.get(i) : repeatedFieldBuilderV3.getMessageOrBuilder(i));
            }

            @Override
            public List<? extends DraftFileInfoOrBuilder> getDraftFileInfoOrBuilderList() {
                RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> repeatedFieldBuilderV3 = this.draftFileInfoBuilder_;
                return repeatedFieldBuilderV3 != null ? repeatedFieldBuilderV3.getMessageOrBuilderList() : Collections.unmodifiableList(this.draftFileInfo_);
            }

            public DraftFileInfo.Builder addDraftFileInfoBuilder() {
                return (DraftFileInfo.Builder) getDraftFileInfoFieldBuilder().addBuilder(DraftFileInfo.getDefaultInstance());
            }

            public DraftFileInfo.Builder addDraftFileInfoBuilder(int i) {
                return (DraftFileInfo.Builder) getDraftFileInfoFieldBuilder().addBuilder(i, DraftFileInfo.getDefaultInstance());
            }

            public List<DraftFileInfo.Builder> getDraftFileInfoBuilderList() {
                return getDraftFileInfoFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<DraftFileInfo, DraftFileInfo.Builder, DraftFileInfoOrBuilder> getDraftFileInfoFieldBuilder() {
                if (this.draftFileInfoBuilder_ == null) {
                    this.draftFileInfoBuilder_ = new RepeatedFieldBuilderV3<>(this.draftFileInfo_, (this.bitField0_ & 1) != 0, getParentForChildren(), isClean());
                    this.draftFileInfo_ = null;
                }
                return this.draftFileInfoBuilder_;
            }

            @Override
            public int getCanvasWidth() {
                return this.canvasWidth_;
            }

            public Builder setCanvasWidth(int value) {
                this.canvasWidth_ = value;
                onChanged();
                return this;
            }

            public Builder clearCanvasWidth() {
                this.canvasWidth_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getCanvasHeight() {
                return this.canvasHeight_;
            }

            public Builder setCanvasHeight(int value) {
                this.canvasHeight_ = value;
                onChanged();
                return this;
            }

            public Builder clearCanvasHeight() {
                this.canvasHeight_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getCompressLayerType() {
                return this.compressLayerType_;
            }

            public Builder setCompressLayerType(int value) {
                this.compressLayerType_ = value;
                onChanged();
                return this;
            }

            public Builder clearCompressLayerType() {
                this.compressLayerType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getPaintTime() {
                return this.paintTime_;
            }

            public Builder setPaintTime(long value) {
                this.paintTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearPaintTime() {
                this.paintTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsExternal() {
                return this.isExternal_;
            }

            public Builder setIsExternal(boolean value) {
                this.isExternal_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsExternal() {
                this.isExternal_ = false;
                onChanged();
                return this;
            }

            @Override
            public long getModifyTime() {
                return this.modifyTime_;
            }

            public Builder setModifyTime(long value) {
                this.modifyTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearModifyTime() {
                this.modifyTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getPaintVer() {
                return this.paintVer_;
            }

            public Builder setPaintVer(int value) {
                this.paintVer_ = value;
                onChanged();
                return this;
            }

            public Builder clearPaintVer() {
                this.paintVer_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getFullScreen() {
                return this.fullScreen_;
            }

            public Builder setFullScreen(boolean value) {
                this.fullScreen_ = value;
                onChanged();
                return this;
            }

            public Builder clearFullScreen() {
                this.fullScreen_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getScreenWidth() {
                return this.screenWidth_;
            }

            public Builder setScreenWidth(int value) {
                this.screenWidth_ = value;
                onChanged();
                return this;
            }

            public Builder clearScreenWidth() {
                this.screenWidth_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getScreenHeight() {
                return this.screenHeight_;
            }

            public Builder setScreenHeight(int value) {
                this.screenHeight_ = value;
                onChanged();
                return this;
            }

            public Builder clearScreenHeight() {
                this.screenHeight_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getMaxLayerCount() {
                return this.maxLayerCount_;
            }

            public Builder setMaxLayerCount(int value) {
                this.maxLayerCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearMaxLayerCount() {
                this.maxLayerCount_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getLayerCount() {
                return this.layerCount_;
            }

            public Builder setLayerCount(int value) {
                this.layerCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearLayerCount() {
                this.layerCount_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getMaxMem() {
                return this.maxMem_;
            }

            public Builder setMaxMem(long value) {
                this.maxMem_ = value;
                onChanged();
                return this;
            }

            public Builder clearMaxMem() {
                this.maxMem_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getFinalMem() {
                return this.finalMem_;
            }

            public Builder setFinalMem(long value) {
                this.finalMem_ = value;
                onChanged();
                return this;
            }

            public Builder clearFinalMem() {
                this.finalMem_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getInitCanvasWidth() {
                return this.initCanvasWidth_;
            }

            public Builder setInitCanvasWidth(int value) {
                this.initCanvasWidth_ = value;
                onChanged();
                return this;
            }

            public Builder clearInitCanvasWidth() {
                this.initCanvasWidth_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getInitCanvasHeight() {
                return this.initCanvasHeight_;
            }

            public Builder setInitCanvasHeight(int value) {
                this.initCanvasHeight_ = value;
                onChanged();
                return this;
            }

            public Builder clearInitCanvasHeight() {
                this.initCanvasHeight_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getInitRateType() {
                return this.initRateType_;
            }

            public Builder setInitRateType(int value) {
                this.initRateType_ = value;
                onChanged();
                return this;
            }

            public Builder clearInitRateType() {
                this.initRateType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getMaxCanvasSize() {
                return this.maxCanvasSize_;
            }

            public Builder setMaxCanvasSize(int value) {
                this.maxCanvasSize_ = value;
                onChanged();
                return this;
            }

            public Builder clearMaxCanvasSize() {
                this.maxCanvasSize_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getPicCount() {
                return this.picCount_;
            }

            public Builder setPicCount(int value) {
                this.picCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearPicCount() {
                this.picCount_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getHasSetPicCount() {
                return this.hasSetPicCount_;
            }

            public Builder setHasSetPicCount(boolean value) {
                this.hasSetPicCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearHasSetPicCount() {
                this.hasSetPicCount_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getSyncPos() {
                return this.syncPos_;
            }

            public Builder setSyncPos(int value) {
                this.syncPos_ = value;
                onChanged();
                return this;
            }

            public Builder clearSyncPos() {
                this.syncPos_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getRoomId() {
                return this.roomId_;
            }

            public Builder setRoomId(int value) {
                this.roomId_ = value;
                onChanged();
                return this;
            }

            public Builder clearRoomId() {
                this.roomId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getLastSaveSynPos() {
                return this.lastSaveSynPos_;
            }

            public Builder setLastSaveSynPos(int value) {
                this.lastSaveSynPos_ = value;
                onChanged();
                return this;
            }

            public Builder clearLastSaveSynPos() {
                this.lastSaveSynPos_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getMpVer() {
                return this.mpVer_;
            }

            public Builder setMpVer(int value) {
                this.mpVer_ = value;
                onChanged();
                return this;
            }

            public Builder clearMpVer() {
                this.mpVer_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getStorageId() {
                Object obj = this.storageId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.storageId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getStorageIdBytes() {
                Object obj = this.storageId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.storageId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setStorageId(String str) {
                str.getClass();
                this.storageId_ = str;
                onChanged();
                return this;
            }

            public Builder clearStorageId() {
                this.storageId_ = ExportDraftInfo.getDefaultInstance().getStorageId();
                onChanged();
                return this;
            }

            public Builder setStorageIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.storageId_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public String getParentFolderId() {
                Object obj = this.parentFolderId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.parentFolderId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getParentFolderIdBytes() {
                Object obj = this.parentFolderId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.parentFolderId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setParentFolderId(String str) {
                str.getClass();
                this.parentFolderId_ = str;
                onChanged();
                return this;
            }

            public Builder clearParentFolderId() {
                this.parentFolderId_ = ExportDraftInfo.getDefaultInstance().getParentFolderId();
                onChanged();
                return this;
            }

            public Builder setParentFolderIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.parentFolderId_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public long getRecycleTime() {
                return this.recycleTime_;
            }

            public Builder setRecycleTime(long value) {
                this.recycleTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearRecycleTime() {
                this.recycleTime_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getSaveKey() {
                Object obj = this.saveKey_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.saveKey_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getSaveKeyBytes() {
                Object obj = this.saveKey_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.saveKey_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setSaveKey(String str) {
                str.getClass();
                this.saveKey_ = str;
                onChanged();
                return this;
            }

            public Builder clearSaveKey() {
                this.saveKey_ = ExportDraftInfo.getDefaultInstance().getSaveKey();
                onChanged();
                return this;
            }

            public Builder setSaveKeyBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.saveKey_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public int getLessonId() {
                return this.lessonId_;
            }

            public Builder setLessonId(int value) {
                this.lessonId_ = value;
                onChanged();
                return this;
            }

            public Builder clearLessonId() {
                this.lessonId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getLessonName() {
                Object obj = this.lessonName_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.lessonName_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getLessonNameBytes() {
                Object obj = this.lessonName_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.lessonName_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setLessonName(String str) {
                str.getClass();
                this.lessonName_ = str;
                onChanged();
                return this;
            }

            public Builder clearLessonName() {
                this.lessonName_ = ExportDraftInfo.getDefaultInstance().getLessonName();
                onChanged();
                return this;
            }

            public Builder setLessonNameBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.lessonName_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsOpenCopyrightProtection() {
                return this.isOpenCopyrightProtection_;
            }

            public Builder setIsOpenCopyrightProtection(boolean value) {
                this.isOpenCopyrightProtection_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsOpenCopyrightProtection() {
                this.isOpenCopyrightProtection_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getOwnerId() {
                return this.ownerId_;
            }

            public Builder setOwnerId(int value) {
                this.ownerId_ = value;
                onChanged();
                return this;
            }

            public Builder clearOwnerId() {
                this.ownerId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getMarketSellerId() {
                return this.marketSellerId_;
            }

            public Builder setMarketSellerId(int value) {
                this.marketSellerId_ = value;
                onChanged();
                return this;
            }

            public Builder clearMarketSellerId() {
                this.marketSellerId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getMarketSellerNick() {
                Object obj = this.marketSellerNick_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.marketSellerNick_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMarketSellerNickBytes() {
                Object obj = this.marketSellerNick_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.marketSellerNick_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setMarketSellerNick(String str) {
                str.getClass();
                this.marketSellerNick_ = str;
                onChanged();
                return this;
            }

            public Builder clearMarketSellerNick() {
                this.marketSellerNick_ = ExportDraftInfo.getDefaultInstance().getMarketSellerNick();
                onChanged();
                return this;
            }

            public Builder setMarketSellerNickBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.marketSellerNick_ = byteString;
                onChanged();
                return this;
            }

            private MapField<String, String> internalGetStringKV() {
                MapField<String, String> mapField = this.stringKV_;
                return mapField == null ? MapField.emptyMapField(StringKVDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, String> internalGetMutableStringKV() {
                onChanged();
                if (this.stringKV_ == null) {
                    this.stringKV_ = MapField.newMapField(StringKVDefaultEntryHolder.defaultEntry);
                }
                if (!this.stringKV_.isMutable()) {
                    this.stringKV_ = this.stringKV_.copy();
                }
                return this.stringKV_;
            }

            @Override
            public int getStringKVCount() {
                return internalGetStringKV().getMap().size();
            }

            @Override
            public boolean containsStringKV(String key) {
                key.getClass();
                return internalGetStringKV().getMap().containsKey(key);
            }

            @Override
            @Deprecated
            public Map<String, String> getStringKV() {
                return getStringKVMap();
            }

            @Override
            public Map<String, String> getStringKVMap() {
                return internalGetStringKV().getMap();
            }

            @Override
            public String getStringKVOrDefault(String key, String defaultValue) {
                key.getClass();
                Map<String, String> map = internalGetStringKV().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            @Override
            public String getStringKVOrThrow(String key) {
                key.getClass();
                Map<String, String> map = internalGetStringKV().getMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }

            public Builder clearStringKV() {
                internalGetMutableStringKV().getMutableMap().clear();
                return this;
            }

            public Builder removeStringKV(String key) {
                key.getClass();
                internalGetMutableStringKV().getMutableMap().remove(key);
                return this;
            }

            @Deprecated
            public Map<String, String> getMutableStringKV() {
                return internalGetMutableStringKV().getMutableMap();
            }

            public Builder putStringKV(String key, String value) {
                key.getClass();
                value.getClass();
                internalGetMutableStringKV().getMutableMap().put(key, value);
                return this;
            }

            public Builder putAllStringKV(Map<String, String> map) {
                internalGetMutableStringKV().getMutableMap().putAll(map);
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }
        }
    }

    public interface ExportDraftInfoOrBuilder extends MessageOrBuilder {
        boolean containsStringKV(String key);

        int getActiveId();

        String getActiveName();

        ByteString getActiveNameBytes();

        int getCanvasHeight();

        int getCanvasWidth();

        boolean getCompressLayerData();

        int getCompressLayerType();

        int getCoverHeight();

        int getCoverWidth();

        String getCreateTime();

        ByteString getCreateTimeBytes();

        DraftFileInfo getDraftFileInfo(int i);

        int getDraftFileInfoCount();

        List<DraftFileInfo> getDraftFileInfoList();

        DraftFileInfoOrBuilder getDraftFileInfoOrBuilder(int i);

        List<? extends DraftFileInfoOrBuilder> getDraftFileInfoOrBuilderList();

        long getFinalMem();

        String getFolderName();

        ByteString getFolderNameBytes();

        boolean getFullScreen();

        boolean getHasSetPicCount();

        int getInitCanvasHeight();

        int getInitCanvasWidth();

        int getInitRateType();

        boolean getIsAutoSave();

        boolean getIsExternal();

        boolean getIsOpenCopyrightProtection();

        int getLastSaveSynPos();

        int getLayerCount();

        int getLessonId();

        String getLessonName();

        ByteString getLessonNameBytes();

        int getMarketSellerId();

        String getMarketSellerNick();

        ByteString getMarketSellerNickBytes();

        int getMaxCanvasSize();

        int getMaxLayerCount();

        long getMaxMem();

        long getModifyTime();

        int getMpVer();

        int getOwnerId();

        long getPaintTime();

        int getPaintVer();

        String getParentFolderId();

        ByteString getParentFolderIdBytes();

        int getPicCount();

        int getRateType();

        long getRecycleTime();

        int getRoomId();

        String getSaveKey();

        ByteString getSaveKeyBytes();

        int getScreenHeight();

        int getScreenWidth();

        String getStorageId();

        ByteString getStorageIdBytes();

        @Deprecated
        Map<String, String> getStringKV();

        int getStringKVCount();

        Map<String, String> getStringKVMap();

        String getStringKVOrDefault(String key, String defaultValue);

        String getStringKVOrThrow(String key);

        int getSyncPos();

        String getTitle();

        ByteString getTitleBytes();

        int getUserId();
    }

    public static final class DraftFileInfo extends GeneratedMessageV3 implements DraftFileInfoOrBuilder {
        public static final int BEGINBYTEINDEX_FIELD_NUMBER = 2;
        public static final int BYTELENGTH_FIELD_NUMBER = 3;
        public static final int FILEPATH_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final DraftFileInfo DEFAULT_INSTANCE = new DraftFileInfo();
        private static final Parser<DraftFileInfo> PARSER = new AbstractParser<DraftFileInfo>() {
            @Override
            public DraftFileInfo parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new DraftFileInfo(codedInputStream, extensionRegistryLite);
            }
        };
        private long beginByteIndex_;
        private long byteLength_;
        private volatile Object filePath_;
        private byte memoizedIsInitialized;

        private DraftFileInfo(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private DraftFileInfo() {
            this.memoizedIsInitialized = -1;
            this.filePath_ = "";
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new DraftFileInfo();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ExportDraftInfoModel.internal_static_DraftFileInfo_descriptor;
        }

        private DraftFileInfo(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            extensionRegistryLite.getClass();
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.filePath_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 16) {
                        this.beginByteIndex_ = codedInputStream.readInt64();
                    } else if (readTag == 24) {
                        this.byteLength_ = codedInputStream.readInt64();
                    } else if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ExportDraftInfoModel.internal_static_DraftFileInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(DraftFileInfo.class, Builder.class);
        }

        public static DraftFileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DraftFileInfo> parser() {
            return PARSER;
        }

        @Override
        public Parser<DraftFileInfo> getParserForType() {
            return PARSER;
        }

        public DraftFileInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getFilePath() {
            Object obj = this.filePath_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.filePath_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getFilePathBytes() {
            Object obj = this.filePath_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.filePath_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public long getBeginByteIndex() {
            return this.beginByteIndex_;
        }

        @Override
        public long getByteLength() {
            return this.byteLength_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getFilePathBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.filePath_);
            }
            long beginByteIndex = this.beginByteIndex_;
            if (beginByteIndex != 0) {
                codedOutputStream.writeInt64(2, beginByteIndex);
            }
            long byteLength = this.byteLength_;
            if (byteLength != 0) {
                codedOutputStream.writeInt64(3, byteLength);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int memoizedSize = this.memoizedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            int size = 0;
            if (!getFilePathBytes().isEmpty()) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.filePath_);
            }
            long beginByteIndex = this.beginByteIndex_;
            if (beginByteIndex != 0) {
                size += CodedOutputStream.computeInt64Size(2, beginByteIndex);
            }
            long byteLength = this.byteLength_;
            if (byteLength != 0) {
                size += CodedOutputStream.computeInt64Size(3, byteLength);
            }
            int serializedSize = size + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DraftFileInfo)) {
                return super.equals(obj);
            }
            DraftFileInfo draftFileInfo = (DraftFileInfo) obj;
            if (!getFilePath().equals(draftFileInfo.getFilePath()) || getBeginByteIndex() != draftFileInfo.getBeginByteIndex() || getByteLength() != draftFileInfo.getByteLength() || !this.unknownFields.equals(draftFileInfo.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hashCode = 779 + getDescriptor().hashCode();
            hashCode = (((hashCode * 37) + 1) * 53) + getFilePath().hashCode();
            hashCode = (((hashCode * 37) + 2) * 53) + Internal.hashLong(getBeginByteIndex());
            hashCode = (((hashCode * 37) + 3) * 53) + Internal.hashLong(getByteLength());
            hashCode = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static DraftFileInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static DraftFileInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static DraftFileInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static DraftFileInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static DraftFileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DraftFileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static DraftFileInfo parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static DraftFileInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static DraftFileInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static DraftFileInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static DraftFileInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static DraftFileInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DraftFileInfo draftFileInfo) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(draftFileInfo);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DraftFileInfoOrBuilder {
            private long beginByteIndex_;
            private long byteLength_;
            private Object filePath_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ExportDraftInfoModel.internal_static_DraftFileInfo_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ExportDraftInfoModel.internal_static_DraftFileInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(DraftFileInfo.class, Builder.class);
            }

            private Builder() {
                this.filePath_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.filePath_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                this.filePath_ = "";
                this.beginByteIndex_ = 0;
                this.byteLength_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ExportDraftInfoModel.internal_static_DraftFileInfo_descriptor;
            }

            public DraftFileInfo getDefaultInstanceForType() {
                return DraftFileInfo.getDefaultInstance();
            }

            public DraftFileInfo build() {
                DraftFileInfo buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            public DraftFileInfo buildPartial() {
                DraftFileInfo draftFileInfo = new DraftFileInfo(this);
                draftFileInfo.filePath_ = this.filePath_;
                draftFileInfo.beginByteIndex_ = this.beginByteIndex_;
                draftFileInfo.byteLength_ = this.byteLength_;
                onBuilt();
                return draftFileInfo;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.setField(fieldDescriptor, obj);
            }

            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder) super.clearField(fieldDescriptor);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder) super.clearOneof(oneofDescriptor);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return (Builder) super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return (Builder) super.addRepeatedField(fieldDescriptor, obj);
            }

            public Builder mergeFrom(Message message) {
                if (message instanceof DraftFileInfo) {
                    return mergeFrom((DraftFileInfo) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(DraftFileInfo draftFileInfo) {
                if (draftFileInfo == DraftFileInfo.getDefaultInstance()) {
                    return this;
                }
                if (!draftFileInfo.getFilePath().isEmpty()) {
                    this.filePath_ = draftFileInfo.filePath_;
                    onChanged();
                }
                if (draftFileInfo.getBeginByteIndex() != 0) {
                    setBeginByteIndex(draftFileInfo.getBeginByteIndex());
                }
                if (draftFileInfo.getByteLength() != 0) {
                    setByteLength(draftFileInfo.getByteLength());
                }
                mergeUnknownFields(draftFileInfo.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                DraftFileInfo draftFileInfo = null;
                try {
                    draftFileInfo = DraftFileInfo.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    draftFileInfo = (DraftFileInfo) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (draftFileInfo != null) {
                        mergeFrom(draftFileInfo);
                    }
                }
                return this;
            }

            @Override
            public String getFilePath() {
                Object obj = this.filePath_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.filePath_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getFilePathBytes() {
                Object obj = this.filePath_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.filePath_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setFilePath(String str) {
                str.getClass();
                this.filePath_ = str;
                onChanged();
                return this;
            }

            public Builder clearFilePath() {
                this.filePath_ = DraftFileInfo.getDefaultInstance().getFilePath();
                onChanged();
                return this;
            }

            public Builder setFilePathBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.filePath_ = byteString;
                onChanged();
                return this;
            }

            @Override
            public long getBeginByteIndex() {
                return this.beginByteIndex_;
            }

            public Builder setBeginByteIndex(long value) {
                this.beginByteIndex_ = value;
                onChanged();
                return this;
            }

            public Builder clearBeginByteIndex() {
                this.beginByteIndex_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getByteLength() {
                return this.byteLength_;
            }

            public Builder setByteLength(long value) {
                this.byteLength_ = value;
                onChanged();
                return this;
            }

            public Builder clearByteLength() {
                this.byteLength_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }
        }
    }

    public interface DraftFileInfoOrBuilder extends MessageOrBuilder {
        long getBeginByteIndex();

        long getByteLength();

        String getFilePath();

        ByteString getFilePathBytes();
    }
}
