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
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lanvonia.OpenIdHelper;

/**
 * 音轨片段信息
 */
public final class AudioTrackSlice {

    private static Descriptors.FileDescriptor descriptor;

    static {
        // The encoded descriptor is a hidden string; the schema in src/main/proto is built from the visible field
        // numbers, types and names.
        descriptor = AudioTrackSliceSchema.getDescriptor();
    }

    private static final Descriptors.Descriptor internal_static_AudioTrackSliceModel_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_AudioTrackSliceModel_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_AudioData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_AudioData_fieldAccessorTable;

    static {
        internal_static_AudioTrackSliceModel_descriptor = getDescriptor()
                .getMessageTypes().get(0);
        internal_static_AudioTrackSliceModel_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_AudioTrackSliceModel_descriptor, new String[]{
                OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""),
                OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""),
                OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""),
                OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId(""), OpenIdHelper.getOpenId("")});
        internal_static_AudioData_descriptor = getDescriptor().getMessageTypes()
                .get(1);
        internal_static_AudioData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                internal_static_AudioData_descriptor, new String[]{OpenIdHelper.getOpenId("")});
    }

    private AudioTrackSlice() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class AudioData extends GeneratedMessageV3 implements
            AudioDataOrBuilder {

        public static final int AUDIOTRACKSLICEINFOS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        private static final AudioData DEFAULT_INSTANCE;
        private static final Parser<AudioData> PARSER;
        private byte memoizedIsInitialized = -1;
        private List<AudioTrackSliceModel> audioTrackSliceInfos_;

        static {
            DEFAULT_INSTANCE = new AudioData();
            PARSER = new AbstractParser<AudioData>() {

                @Override
                public AudioData parsePartialFrom(CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new AudioData(input, extensionRegistry);
                }
            };
        }

        private AudioData() {
            this.audioTrackSliceInfos_ = Collections.emptyList();
        }

        private AudioData(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                    .newBuilder();
            int mutable_bitField0_ = 0;
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) == 0) {
                                this.audioTrackSliceInfos_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            this.audioTrackSliceInfos_.add(
                                    input.readMessage(
                                            AudioTrackSliceModel.parser(),
                                            extensionRegistry));
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            }
            catch (InvalidProtocolBufferException exception) {
                throw exception.setUnfinishedMessage(this);
            }
            catch (IOException exception) {
                throw new InvalidProtocolBufferException(exception)
                        .setUnfinishedMessage(this);
            }
            finally {
                if ((mutable_bitField0_ & 1) != 0) {
                    this.audioTrackSliceInfos_ = Collections
                            .unmodifiableList(this.audioTrackSliceInfos_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        private AudioData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        public static AudioData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_AudioData_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AudioData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static AudioData parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,
                    input);
        }

        public static AudioData parseDelimitedFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,
                    input, extensionRegistry);
        }

        public static AudioData parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioData parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioData parseFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input,
                    extensionRegistry);
        }

        public static AudioData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioData parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input,
                    extensionRegistry);
        }

        public static AudioData parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<AudioData> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AudioData)) {
                return super.equals(obj);
            }
            AudioData other = (AudioData) obj;

            if (!getAudioTrackSliceInfosList()
                    .equals(other.getAudioTrackSliceInfosList())) {
                return false;
            }
            if (!this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public AudioTrackSliceModel getAudioTrackSliceInfos(int index) {
            return this.audioTrackSliceInfos_.get(index);
        }

        @Override
        public int getAudioTrackSliceInfosCount() {
            return this.audioTrackSliceInfos_.size();
        }

        @Override
        public List<AudioTrackSliceModel> getAudioTrackSliceInfosList() {
            return this.audioTrackSliceInfos_;
        }

        @Override
        public AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(
                int index) {
            return this.audioTrackSliceInfos_.get(index);
        }

        @Override
        public List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList() {
            return this.audioTrackSliceInfos_;
        }

        @Override
        public AudioData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<AudioData> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < this.audioTrackSliceInfos_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1,
                        this.audioTrackSliceInfos_.get(i));
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = hash * 19 + getDescriptor().hashCode();
            if (getAudioTrackSliceInfosCount() > 0) {
                hash = hash * 37 + 1;
                hash = hash * 53 + getAudioTrackSliceInfosList().hashCode();
            }
            hash = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_AudioData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(AudioData.class,
                            Builder.class);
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
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Object newInstance(UnusedPrivateParameter unused) {
            return new AudioData();
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder()
                    : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.audioTrackSliceInfos_.size(); i++) {
                output.writeMessage(1, this.audioTrackSliceInfos_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                AudioDataOrBuilder {

            private RepeatedFieldBuilderV3<AudioTrackSliceModel, AudioTrackSliceModel.Builder, AudioTrackSliceModelOrBuilder> audioTrackSliceInfosBuilder_;
            private int bitField0_;
            private List<AudioTrackSliceModel> audioTrackSliceInfos_ = Collections
                    .emptyList();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void ensureAudioTrackSliceInfosIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.audioTrackSliceInfos_ = new ArrayList<>(
                            this.audioTrackSliceInfos_);
                    this.bitField0_ |= 1;
                }
            }

            private RepeatedFieldBuilderV3<AudioTrackSliceModel, AudioTrackSliceModel.Builder, AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosFieldBuilder() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfosBuilder_ = new RepeatedFieldBuilderV3<>(
                            this.audioTrackSliceInfos_,
                            (this.bitField0_ & 1) != 0, getParentForChildren(),
                            isClean());
                    this.audioTrackSliceInfos_ = null;
                }
                return this.audioTrackSliceInfosBuilder_;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_AudioData_descriptor;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getAudioTrackSliceInfosFieldBuilder();
                }
            }

            public Builder addAllAudioTrackSliceInfos(
                    Iterable<? extends AudioTrackSliceModel> values) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    AbstractMessageLite.Builder.addAll(values,
                            this.audioTrackSliceInfos_);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(int index,
                    AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(index,
                            builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addMessage(index,
                            builderForValue.build());
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(int index,
                    AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(index, value);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(
                    AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_
                            .addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(value);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addMessage(value);
                }
                return this;
            }

            public AudioTrackSliceModel.Builder addAudioTrackSliceInfosBuilder() {
                return getAudioTrackSliceInfosFieldBuilder().addBuilder(
                        AudioTrackSliceModel.getDefaultInstance());
            }

            public AudioTrackSliceModel.Builder addAudioTrackSliceInfosBuilder(
                    int index) {
                return getAudioTrackSliceInfosFieldBuilder().addBuilder(index,
                        AudioTrackSliceModel.getDefaultInstance());
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public AudioData build() {
                AudioData result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public AudioData buildPartial() {
                AudioData result = new AudioData(this);
                int from_bitField0_ = this.bitField0_;
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.audioTrackSliceInfos_ = Collections
                                .unmodifiableList(this.audioTrackSliceInfos_);
                        this.bitField0_ &= -2;
                    }
                    result.audioTrackSliceInfos_ = this.audioTrackSliceInfos_;
                } else {
                    result.audioTrackSliceInfos_ = this.audioTrackSliceInfosBuilder_
                            .build();
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder clear() {
                super.clear();
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfos_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.audioTrackSliceInfosBuilder_.clear();
                }
                return this;
            }

            public Builder clearAudioTrackSliceInfos() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfos_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.clear();
                }
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public AudioTrackSliceModel getAudioTrackSliceInfos(int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.get(index);
                } else {
                    return this.audioTrackSliceInfosBuilder_.getMessage(index);
                }
            }

            public AudioTrackSliceModel.Builder getAudioTrackSliceInfosBuilder(
                    int index) {
                return getAudioTrackSliceInfosFieldBuilder().getBuilder(index);
            }

            public List<AudioTrackSliceModel.Builder> getAudioTrackSliceInfosBuilderList() {
                return getAudioTrackSliceInfosFieldBuilder()
                        .getBuilderList();
            }

            @Override
            public int getAudioTrackSliceInfosCount() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.size();
                } else {
                    return this.audioTrackSliceInfosBuilder_.getCount();
                }
            }

            @Override
            public List<AudioTrackSliceModel> getAudioTrackSliceInfosList() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return Collections
                            .unmodifiableList(this.audioTrackSliceInfos_);
                } else {
                    return this.audioTrackSliceInfosBuilder_.getMessageList();
                }
            }

            @Override
            public AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(
                    int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.get(index);
                } else {
                    return this.audioTrackSliceInfosBuilder_
                            .getMessageOrBuilder(index);
                }
            }

            @Override
            public List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList() {
                if (this.audioTrackSliceInfosBuilder_ != null) {
                    return this.audioTrackSliceInfosBuilder_
                            .getMessageOrBuilderList();
                } else {
                    return Collections
                            .unmodifiableList(this.audioTrackSliceInfos_);
                }
            }

            @Override
            public AudioData getDefaultInstanceForType() {
                return AudioData.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_AudioData_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_AudioData_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(AudioData.class,
                                Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                AudioData parsedMessage = null;
                try {
                    parsedMessage = AudioData.PARSER.parsePartialFrom(
                            input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException exception) {
                    parsedMessage = (AudioData) exception
                            .getUnfinishedMessage();
                    throw exception.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof AudioData) {
                    return mergeFrom((AudioData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(AudioData other) {
                if (other == AudioData.getDefaultInstance()) {
                    return this;
                }
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if (!other.audioTrackSliceInfos_.isEmpty()) {
                        if (this.audioTrackSliceInfos_.isEmpty()) {
                            this.audioTrackSliceInfos_ = other.audioTrackSliceInfos_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureAudioTrackSliceInfosIsMutable();
                            this.audioTrackSliceInfos_.addAll(other.audioTrackSliceInfos_);
                        }
                        onChanged();
                    }
                } else if (!other.audioTrackSliceInfos_.isEmpty()) {
                    if (this.audioTrackSliceInfosBuilder_.isEmpty()) {
                        this.audioTrackSliceInfosBuilder_.dispose();
                        this.audioTrackSliceInfosBuilder_ = null;
                        this.audioTrackSliceInfos_ = other.audioTrackSliceInfos_;
                        this.bitField0_ &= -2;
                        this.audioTrackSliceInfosBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getAudioTrackSliceInfosFieldBuilder()
                                : null;
                    } else {
                        this.audioTrackSliceInfosBuilder_.addAllMessages(other.audioTrackSliceInfos_);
                    }
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder removeAudioTrackSliceInfos(int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.remove(index);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.remove(index);
                }
                return this;
            }

            public Builder setAudioTrackSliceInfos(int index,
                    AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.set(index,
                            builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.setMessage(index,
                            builderForValue.build());
                }
                return this;
            }

            public Builder setAudioTrackSliceInfos(int index,
                    AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.set(index, value);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.setMessage(index, value);
                }
                return this;
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public final Builder setUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }
        }
    }

    public static final class AudioTrackSliceModel extends
            GeneratedMessageV3 implements AudioTrackSliceModelOrBuilder {

        public static final int AUDIOFILENAME_FIELD_NUMBER = 4;
        public static final int AUDIONAME_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 1;
        public static final int VOLUME_FIELD_NUMBER = 2;
        public static final int STARTTIME_FIELD_NUMBER = 5;
        public static final int AUDIOSTARTTIME_FIELD_NUMBER = 6;
        public static final int DURATION_FIELD_NUMBER = 7;
        public static final int TRACKINDEX_FIELD_NUMBER = 8;
        public static final int ISDEL_FIELD_NUMBER = 9;


        private static final long serialVersionUID = 0L;
        private static final AudioTrackSliceModel DEFAULT_INSTANCE;
        private static final Parser<AudioTrackSliceModel> PARSER;
        private byte memoizedIsInitialized = -1;
        private volatile Object audioFileName_;
        private volatile Object audioName_;
        private boolean isDel_;
        private double audioStartTime_;
        private double duration_;
        private double startTime_;
        private int trackIndex_;
        private volatile Object uid_;
        private double volume_;

        static {
            DEFAULT_INSTANCE = new AudioTrackSliceModel();
            PARSER = new AbstractParser<AudioTrackSliceModel>() {

                @Override
                public AudioTrackSliceModel parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new AudioTrackSliceModel(input, extensionRegistry);
                }
            };
        }

        private AudioTrackSliceModel() {
            this.uid_ = "";
            this.audioName_ = "";
            this.audioFileName_ = "";
        }

        private AudioTrackSliceModel(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet
                    .newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.uid_ = input.readStringRequireUtf8();
                            break;
                        case 17:
                            this.volume_ = input.readDouble();
                            break;
                        case 26:
                            this.audioName_ = input.readStringRequireUtf8();
                            break;
                        case 34:
                            this.audioFileName_ = input.readStringRequireUtf8();
                            break;
                        case 41:
                            this.startTime_ = input.readDouble();
                            break;
                        case 49:
                            this.audioStartTime_ = input.readDouble();
                            break;
                        case 57:
                            this.duration_ = input.readDouble();
                            break;
                        case 64:
                            this.trackIndex_ = input.readInt32();
                            break;
                        case 72:
                            this.isDel_ = input.readBool();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            }
            catch (InvalidProtocolBufferException exception) {
                throw exception.setUnfinishedMessage(this);
            }
            catch (IOException exception) {
                throw new InvalidProtocolBufferException(exception)
                        .setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        private AudioTrackSliceModel(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        public static AudioTrackSliceModel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_AudioTrackSliceModel_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AudioTrackSliceModel prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static AudioTrackSliceModel parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,
                    input);
        }

        public static AudioTrackSliceModel parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,
                    input, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioTrackSliceModel parseFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input,
                    extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioTrackSliceModel parseFrom(InputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input,
                    extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<AudioTrackSliceModel> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AudioTrackSliceModel)) {
                return super.equals(obj);
            }
            AudioTrackSliceModel other = (AudioTrackSliceModel) obj;

            if (!getUid().equals(other.getUid())) {
                return false;
            }
            if (Double.doubleToLongBits(getVolume()) != Double
                    .doubleToLongBits(other.getVolume())) {
                return false;
            }
            if (!getAudioName().equals(other.getAudioName())) {
                return false;
            }
            if (!getAudioFileName().equals(other.getAudioFileName())) {
                return false;
            }
            if (Double.doubleToLongBits(getStartTime()) != Double
                    .doubleToLongBits(other.getStartTime())) {
                return false;
            }
            if (Double.doubleToLongBits(getAudioStartTime()) != Double
                    .doubleToLongBits(other.getAudioStartTime())) {
                return false;
            }
            if (Double.doubleToLongBits(getDuration()) != Double
                    .doubleToLongBits(other.getDuration())) {
                return false;
            }
            if (getTrackIndex() != other.getTrackIndex()) {
                return false;
            }
            if (getIsDel() != other.getIsDel()) {
                return false;
            }
            if (!this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public String getAudioFileName() {
            Object ref = this.audioFileName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.audioFileName_ = s;
                return s;
            }
        }

        @Override
        public ByteString getAudioFileNameBytes() {
            Object ref = this.audioFileName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.audioFileName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public String getAudioName() {
            Object ref = this.audioName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.audioName_ = s;
                return s;
            }
        }

        @Override
        public ByteString getAudioNameBytes() {
            Object ref = this.audioName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.audioName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public double getAudioStartTime() {
            return this.audioStartTime_;
        }

        @Override
        public AudioTrackSliceModel getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public double getDuration() {
            return this.duration_;
        }

        @Override
        public boolean getIsDel() {
            return this.isDel_;
        }

        @Override
        public Parser<AudioTrackSliceModel> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!getUidBytes().isEmpty()) {
                size = GeneratedMessageV3.computeStringSize(1, this.uid_);
            }
            if (this.volume_ != 0.0D) {
                size += CodedOutputStream.computeDoubleSize(2, this.volume_);
            }
            if (!getAudioNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3,
                        this.audioName_);
            }
            if (!getAudioFileNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4,
                        this.audioFileName_);
            }
            if (this.startTime_ != 0.0D) {
                size += CodedOutputStream.computeDoubleSize(5,
                        this.startTime_);
            }
            if (this.audioStartTime_ != 0.0D) {
                size += CodedOutputStream.computeDoubleSize(6,
                        this.audioStartTime_);
            }
            if (this.duration_ != 0.0D) {
                size += CodedOutputStream.computeDoubleSize(7,
                        this.duration_);
            }
            if (this.trackIndex_ != 0) {
                size += CodedOutputStream.computeInt32Size(8,
                        this.trackIndex_);
            }
            if (this.isDel_) {
                size += CodedOutputStream.computeBoolSize(9, this.isDel_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public double getStartTime() {
            return this.startTime_;
        }

        @Override
        public int getTrackIndex() {
            return this.trackIndex_;
        }

        @Override
        public String getUid() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.uid_ = s;
                return s;
            }
        }

        @Override
        public ByteString getUidBytes() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public double getVolume() {
            return this.volume_;
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = hash * 19 + getDescriptor().hashCode();
            hash = hash * 37 + 1;
            hash = hash * 53 + getUid().hashCode();
            hash = hash * 37 + 2;
            hash = hash * 53 + Internal
                    .hashLong(Double.doubleToLongBits(getVolume()));
            hash = hash * 37 + 3;
            hash = hash * 53 + getAudioName().hashCode();
            hash = hash * 37 + 4;
            hash = hash * 53 + getAudioFileName().hashCode();
            hash = hash * 37 + 5;
            hash = hash * 53 + Internal
                    .hashLong(Double.doubleToLongBits(getStartTime()));
            hash = hash * 37 + 6;
            hash = hash * 53 + Internal
                    .hashLong(Double.doubleToLongBits(getAudioStartTime()));
            hash = hash * 37 + 7;
            hash = hash * 53 + Internal
                    .hashLong(Double.doubleToLongBits(getDuration()));
            hash = hash * 37 + 8;
            hash = hash * 53 + getTrackIndex();
            hash = hash * 37 + 9;
            hash = hash * 53 + Internal.hashBoolean(getIsDel());
            hash = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_AudioTrackSliceModel_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AudioTrackSliceModel.class, Builder.class);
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
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Object newInstance(UnusedPrivateParameter unused) {
            return new AudioTrackSliceModel();
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder()
                    : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.uid_);
            }
            if (this.volume_ != 0.0D) {
                output.writeDouble(2, this.volume_);
            }
            if (!getAudioNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.audioName_);
            }
            if (!getAudioFileNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.audioFileName_);
            }
            if (this.startTime_ != 0.0D) {
                output.writeDouble(5, this.startTime_);
            }
            if (this.audioStartTime_ != 0.0D) {
                output.writeDouble(6, this.audioStartTime_);
            }
            if (this.duration_ != 0.0D) {
                output.writeDouble(7, this.duration_);
            }
            if (this.trackIndex_ != 0) {
                output.writeInt32(8, this.trackIndex_);
            }
            if (this.isDel_) {
                output.writeBool(9, this.isDel_);
            }
            this.unknownFields.writeTo(output);
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                AudioTrackSliceModelOrBuilder {

            private Object audioFileName_;
            private Object audioName_;
            private double audioStartTime_;
            private double duration_;
            private boolean isDel_;
            private double startTime_;
            private int trackIndex_;
            private Object uid_;
            private double volume_;

            private Builder() {
                this.uid_ = "";
                this.audioName_ = "";
                this.audioFileName_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.uid_ = "";
                this.audioName_ = "";
                this.audioFileName_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_AudioTrackSliceModel_descriptor;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public AudioTrackSliceModel build() {
                AudioTrackSliceModel result = buildPartial();
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public AudioTrackSliceModel buildPartial() {
                AudioTrackSliceModel result = new AudioTrackSliceModel(this);
                result.uid_ = this.uid_;
                result.volume_ = this.volume_;
                result.audioName_ = this.audioName_;
                result.audioFileName_ = this.audioFileName_;
                result.startTime_ = this.startTime_;
                result.audioStartTime_ = this.audioStartTime_;
                result.duration_ = this.duration_;
                result.trackIndex_ = this.trackIndex_;
                result.isDel_ = this.isDel_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.uid_ = "";
                this.volume_ = 0.0D;
                this.audioName_ = "";
                this.audioFileName_ = "";
                this.startTime_ = 0.0D;
                this.audioStartTime_ = 0.0D;
                this.duration_ = 0.0D;
                this.trackIndex_ = 0;
                this.isDel_ = false;
                return this;
            }

            public Builder clearAudioFileName() {
                this.audioFileName_ = AudioTrackSliceModel.getDefaultInstance().getAudioFileName();
                onChanged();
                return this;
            }

            public Builder clearAudioName() {
                this.audioName_ = AudioTrackSliceModel.getDefaultInstance().getAudioName();
                onChanged();
                return this;
            }

            public Builder clearAudioStartTime() {
                this.audioStartTime_ = 0.0D;
                onChanged();
                return this;
            }

            public Builder clearDuration() {
                this.duration_ = 0.0D;
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearIsDel() {
                this.isDel_ = false;
                onChanged();
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder clearStartTime() {
                this.startTime_ = 0.0D;
                onChanged();
                return this;
            }

            public Builder clearTrackIndex() {
                this.trackIndex_ = 0;
                onChanged();
                return this;
            }

            public Builder clearUid() {
                this.uid_ = AudioTrackSliceModel.getDefaultInstance().getUid();
                onChanged();
                return this;
            }

            public Builder clearVolume() {
                this.volume_ = 0.0D;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public String getAudioFileName() {
                Object ref = this.audioFileName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.audioFileName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString getAudioFileNameBytes() {
                Object ref = this.audioFileName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.audioFileName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            @Override
            public String getAudioName() {
                Object ref = this.audioName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.audioName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString getAudioNameBytes() {
                Object ref = this.audioName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.audioName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            @Override
            public double getAudioStartTime() {
                return this.audioStartTime_;
            }

            @Override
            public AudioTrackSliceModel getDefaultInstanceForType() {
                return AudioTrackSliceModel.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return internal_static_AudioTrackSliceModel_descriptor;
            }

            @Override
            public double getDuration() {
                return this.duration_;
            }

            @Override
            public boolean getIsDel() {
                return this.isDel_;
            }

            @Override
            public double getStartTime() {
                return this.startTime_;
            }

            @Override
            public int getTrackIndex() {
                return this.trackIndex_;
            }

            @Override
            public String getUid() {
                Object ref = this.uid_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.uid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString getUidBytes() {
                Object ref = this.uid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.uid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            @Override
            public double getVolume() {
                return this.volume_;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return internal_static_AudioTrackSliceModel_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                AudioTrackSliceModel.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                AudioTrackSliceModel parsedMessage = null;
                try {
                    parsedMessage = AudioTrackSliceModel.PARSER
                            .parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException exception) {
                    parsedMessage = (AudioTrackSliceModel) exception
                            .getUnfinishedMessage();
                    throw exception.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof AudioTrackSliceModel) {
                    return mergeFrom((AudioTrackSliceModel) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(AudioTrackSliceModel other) {
                if (other == AudioTrackSliceModel.getDefaultInstance()) {
                    return this;
                }
                if (!other.getUid().isEmpty()) {
                    this.uid_ = other.uid_;
                    onChanged();
                }
                if (other.getVolume() != 0.0D) {
                    setVolume(other.getVolume());
                }
                if (!other.getAudioName().isEmpty()) {
                    this.audioName_ = other.audioName_;
                    onChanged();
                }
                if (!other.getAudioFileName().isEmpty()) {
                    this.audioFileName_ = other.audioFileName_;
                    onChanged();
                }
                if (other.getStartTime() != 0.0D) {
                    setStartTime(other.getStartTime());
                }
                if (other.getAudioStartTime() != 0.0D) {
                    setAudioStartTime(other.getAudioStartTime());
                }
                if (other.getDuration() != 0.0D) {
                    setDuration(other.getDuration());
                }
                if (other.getTrackIndex() != 0) {
                    setTrackIndex(other.getTrackIndex());
                }
                if (other.getIsDel()) {
                    setIsDel(other.getIsDel());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder setAudioFileName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.audioFileName_ = value;
                onChanged();
                return this;
            }

            public Builder setAudioFileNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);

                this.audioFileName_ = value;
                onChanged();
                return this;
            }

            public Builder setAudioName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.audioName_ = value;
                onChanged();
                return this;
            }

            public Builder setAudioNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);

                this.audioName_ = value;
                onChanged();
                return this;
            }

            public Builder setAudioStartTime(double value) {

                this.audioStartTime_ = value;
                onChanged();
                return this;
            }

            public Builder setDuration(double value) {

                this.duration_ = value;
                onChanged();
                return this;
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            public Builder setIsDel(boolean value) {

                this.isDel_ = value;
                onChanged();
                return this;
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder setStartTime(double value) {

                this.startTime_ = value;
                onChanged();
                return this;
            }

            public Builder setTrackIndex(int value) {

                this.trackIndex_ = value;
                onChanged();
                return this;
            }

            public Builder setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.uid_ = value;
                onChanged();
                return this;
            }

            public Builder setUidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);

                this.uid_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public Builder setVolume(double value) {

                this.volume_ = value;
                onChanged();
                return this;
            }
        }
    }

    public interface AudioDataOrBuilder extends MessageOrBuilder {
        AudioTrackSliceModel getAudioTrackSliceInfos(int index);

        int getAudioTrackSliceInfosCount();

        List<AudioTrackSliceModel> getAudioTrackSliceInfosList();

        AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(int index);

        List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList();
    }

    public interface AudioTrackSliceModelOrBuilder extends MessageOrBuilder {
        String getAudioFileName();

        ByteString getAudioFileNameBytes();

        String getAudioName();

        ByteString getAudioNameBytes();

        double getAudioStartTime();

        double getDuration();

        boolean getIsDel();

        double getStartTime();

        int getTrackIndex();

        String getUid();

        ByteString getUidBytes();

        double getVolume();
    }
}
