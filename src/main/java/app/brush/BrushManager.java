package app.brush;

import static app.lanvonia.OpenIdHelper.getOpenId;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.codec.ByteDecoder;
import app.core.PaintEngine;
import app.database.DraftDao;
import app.filter.render.BrushTextureChecks;
import app.util.BitmapFileUtils;
import cn.zenvano.painttools.utils.JsonUtils;
import net.evretro.paintlib.model.BrushJson;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.BrushModel.Brush;
import net.evretro.paintlib.model.BrushModel.BrushDiffs;
import net.evretro.paintlib.model.BrushPackage;

public class BrushManager {
    public static final String NAME = getOpenId("");
    public static final String BRUSH_DIR = getOpenId("");

    public ArrayList<BrushPackage> packages;
    public BrushModel.BrushDiffs.Builder diffs;

    public static class BrushPair {
        public BrushModel.Brush.Builder defaultBrush;
        public BrushModel.Brush.Builder userBrush;
    }

    public static volatile BrushManager instance = null;

    public static BrushManager getInstance() {
        if (instance == null) {
            synchronized (BrushManager.class) {
                if (instance == null) {
                    instance = new BrushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按笔刷版本号修正旧笔刷的字段。
     * @param b 笔刷
     * @param user 为 true 时记录被修改的项
     * @return 被修改的项，没有记录时返回 null
     */
    public ArrayList<String> upgradeBrush(Brush.Builder b, boolean user) {
        if (b.getBuildIn()) {
            return null;
        }
        ArrayList<String> tips = null;
        int ver = b.getVer();
        if (b.getMinWidth() != 1.0f) {
            b.setMinWidth(1.0f);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
            }
        }
        if (b.getMaxWidth() != 500.0f) {
            b.setMaxWidth(500.0f);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
            }
        }
        if (ver < 8) {
            b.setContrast(100);
            b.setDepth(15);
            b.setUseTexOffset(false);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
                tips.add(getOpenId(""));
                tips.add(getOpenId(""));
            }
        }
        if (ver < 11) {
            b.setSmallAlpha(b.getSmallBrushFlowPercent());
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
            }
        }
        if (ver < 12) {
            if (b.getTransmit()) {
                b.setBrushFlowSmooth(true);
                b.setTransmit(false);
            } else {
                b.setBrushFlowSmooth(false);
            }
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
                tips.add(getOpenId(""));
            }
        }
        if (ver < 22) {
            // 修改镂空透明度
            b.setHollowAlpha(1.0f);
            b.setHollowColor(0xffffffff);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
                tips.add(getOpenId(""));
            }
        }
        if (ver < 23) {
            b.setHolAlpInd(true);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
            }
        }
        if (ver != 23) {
            b.setVer(23);
            if (user) {
                if (tips == null) tips = new ArrayList<>();
                tips.add(getOpenId(""));
            }
        }
        return tips;
    }


    /**
     * 在用户笔刷中按 id 查找。
     * @param id 笔刷的id
     * @return 找到的用户笔刷，找不到时返回 null
     */
    public Brush.Builder findUserBrush(String id) {
        if (packages == null) {
            return null;
        }
        for (BrushPackage brushPackage : packages) {
            ArrayList<Brush.Builder> brushes = brushPackage.getBrushesUser();
            for (Brush.Builder brush : brushes) {
                if (brush.getId().equals(id)) {
                    return brush;
                }
            }
        }
        return null;
    }

    /**
     * 按 id 查找用户笔刷，找不到时取第一个包的第一支用户笔刷，并应用对应类型的diff。
     * @param id 笔刷的id
     * @return 应用了diff的笔刷
     */
    public Brush.Builder findBrushWithDiff(String id, int brushType) {
        Brush.Builder brush = null;
        for (BrushPackage brushPackage : packages) {
            ArrayList<Brush.Builder> builders = brushPackage.getBrushesUser();
            for (Brush.Builder brush0 : builders) {
                if (brush0.getId().equals(id)) {
                    brush = brush0;
                    break;
                }
            }
            if (brush != null) {
                break;
            }
        }
        if (brush == null) {
            brush = packages.get(0).getBrushesUser().get(0);
        }
        applyDiff(brush, brushType);
        return brush;
    }

    public Brush.Builder findBrushInPackage(BrushPackage pkg, String id) {
        ArrayList<Brush.Builder> brushes = pkg.getBrushesUser();
        Brush.Builder brush;
        for (int i = 0; i < brushes.size(); i++) {
            brush = brushes.get(i);
            if (brush.getId().equals(id)) {
                return brush;
            }
        }
        return pkg.getBrushesUser().get(0);
    }

    public BrushPackage loadBuiltinPackage(boolean expand, String assetsFile, ArrayList<BrushPackage> installed, boolean checkUpgrade) {
        byte[] buffer;
        BrushPackage brushPackage = null;
        try {
            InputStream is = PaintEngine.appContext.getAssets().open(assetsFile);
            buffer = new byte[is.available()];
            is.read(buffer);
            if (checkUpgrade) {
                buffer = ByteDecoder.decode(buffer);
            }
            brushPackage = JsonUtils.parseObject(BrushPackage.class, new String(buffer));
            if (brushPackage != null) {
                ArrayList<BrushJson> jsonBrushes = brushPackage.getBrushesDefaultJson();
                for (BrushJson brush : jsonBrushes) {
                    brushPackage.getBrushesDefault().add(BrushTextureChecks.fromJson(brush));
                    brushPackage.setDirty(true);
                }
                jsonBrushes.clear();

                boolean doAdd = true;
                if (installed != null) {
                    for (BrushPackage bp : installed) {
                        // 没有查到这个包补充笔刷，或者笔刷包版本升级
                        if (bp.getId().equals(brushPackage.getId())) {
                            if (bp.getVersion() >= brushPackage.getVersion()) {
                                doAdd = false;
                            }
                        }
                    }
                }
                if (doAdd) {
                    ArrayList<BrushModel.Brush.Builder> installBrush = brushPackage.getBrushesDefault();
                    PaintEngine.getInstance().getPaintDatabase().saveBrushes(installBrush, null, 1);
                    if (expand) {
                        brushPackage.setExpandBrush(true);
                        brushPackage.setExpandSmear(true);
                        brushPackage.setExpandEraser(true);
                    }
                    PaintEngine.getInstance().getPaintDatabase().savePackage(brushPackage);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return brushPackage;
    }


    public final void placeholder() {

    }

    // 将buildin的笔刷都放到最前面
    public final void sortBuildInFirst(ArrayList<Brush.Builder> brushes) {
        if (brushes == null || brushes.isEmpty()) return;
        Collections.sort(brushes, new Comparator<Brush.Builder>() {
            @Override
            public int compare(Brush.Builder o1, Brush.Builder o2) {
                int score1 = o1.getBuildIn() ? 1 : 0;
                int score2 = o2.getBuildIn() ? 1 : 0;
                if (score1 < score2) {
                    return 1;
                } else if (score1 > score2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void applyDiff(BrushModel.Brush.Builder brush, int brushType) {
        if (brush == null) {
            return;
        }
        if (brushType > 0 && !TextUtils.isEmpty(brush.getId())) {
            // 使用diff内容覆盖原始笔刷
            BrushDiffs.BrushDiff diff = diffs.getDiffOrDefault(brush.getId(), null);
            if (diff != null) {
                float width = -1;
                float alpha = -1;
                float spacing = -1;
                float flow = -1;
                if (brushType == 1) {
                    // 读取绘笔diff
                    width = diff.getBrushWidth();
                    alpha = diff.getBrushOpacity();
                    spacing = diff.getBrushSpacing();
                    flow = diff.getBrushFlow();
                } else if (brushType == 2) {
                    width = diff.getEraserWidth();
                    alpha = diff.getEraserOpacity();
                    spacing = diff.getEraserSpacing();
                    flow = diff.getEraserFlow();
                } else if (brushType == 3) {
                    width = diff.getSmearWidth();
                    alpha = diff.getSmearOpacity();
                    spacing = diff.getSmearSpacing();
                    flow = diff.getSmearFlow();
                }
                if (width != -1) {
                    brush.setWidth(width);
                }
                if (alpha != -1) {
                    brush.setAlpha(alpha);
                }
                if (spacing != -1) {
                    brush.setSpacing(spacing);
                }
                if (flow != -1) {
                    brush.setBrushFlow(flow);
                }
            } else {
                BrushDiffs.BrushDiff.Builder diffBuilder = BrushDiffs.BrushDiff.newBuilder();
                // 没有找到diff，用原始笔刷做diff
                copyBrushToDiff(diffBuilder, brush);
                diffs.putDiff(brush.getId(), diffBuilder.build());
            }
        }
        brush.setEraser(brushType == 2);
    }

    public final void copyBrushToDiff(BrushDiffs.BrushDiff.Builder diff, BrushModel.Brush.Builder brush) {
        float baseWidth = brush.getWidth();
        float baseAlpha = brush.getAlpha();
        float baseSpacing = brush.getSpacing();
        float baseFlow = brush.getBrushFlow();
        diff.setBrushWidth(baseWidth);
        diff.setBrushOpacity(baseAlpha);
        diff.setBrushSpacing(baseSpacing);
        diff.setBrushFlow(baseFlow);
        diff.setEraserWidth(baseWidth);
        diff.setEraserOpacity(baseAlpha);
        diff.setEraserSpacing(baseSpacing);
        diff.setEraserFlow(baseFlow);
        diff.setSmearWidth(baseWidth);
        diff.setSmearOpacity(baseAlpha);
        diff.setSmearSpacing(baseSpacing);
        diff.setSmearFlow(baseFlow);
    }


    public boolean syncWithDatabase(DraftDao paintDatabase) {
        HashMap<String, BrushPair> pairs = new HashMap<>();
        for (BrushPackage bp : packages) {
            ArrayList<BrushModel.Brush.Builder> files = paintDatabase.queryBrushes(bp.getId(), true);
            ArrayList<BrushModel.Brush.Builder> users = paintDatabase.queryBrushes(bp.getId(), false);
            bp.setBrushesDefault(files);
            bp.setBrushesUser(users);
            bp.setDirty(true);

            for (BrushModel.Brush.Builder brush : files) {
                BrushPair bm = pairs.get(brush.getId());
                if (bm == null) {
                    bm = new BrushPair();
                    pairs.put(brush.getId(), bm);
                }
                bm.defaultBrush = brush;
            }
            for (Brush.Builder b : users) {
                BrushPair bm = pairs.get(b.getId());
                if (bm == null) {
                    bm = new BrushPair();
                    pairs.put(b.getId(), bm);
                }
                bm.userBrush = b;
            }
        }

        boolean ret = false;
        for (BrushPair bm : pairs.values()) {
            if (bm.defaultBrush == null) {
                // 只有用户笔刷，重新保存
                PaintEngine.getInstance().getPaintDatabase().saveBrush(bm.userBrush, null, 1);
                ret = true;
            } else if (bm.userBrush != null) {
                // 包id不一致时以用户笔刷为准
                if (!bm.defaultBrush.getPkgId().equals(bm.userBrush.getPkgId())) {
                    bm.defaultBrush.setPkgId(bm.userBrush.getPkgId());
                    PaintEngine.getInstance().getPaintDatabase().updateBrushPackageId(bm.defaultBrush);
                    ret = true;
                }
                // else 都没有修改，啥都不用做
            } else {
                // 只有默认笔刷，重新保存
                PaintEngine.getInstance().getPaintDatabase().saveBrush(bm.defaultBrush, null, 1);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 首次调用时加载笔刷包。
     */
    public ArrayList<BrushPackage> getPackages() {
        synchronized (BrushManager.class) {
            if (packages == null) {
                loadData();
            }
        }
        return packages;
    }

    public void upgradePackages(ArrayList<BrushPackage> packages) {
        ArrayList<Brush.Builder> swap = new ArrayList<>();
        ArrayList<ArrayList<String>> swapTips = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pkg = packages.get(i);
            for (int j = 0; j < pkg.getBrushesDefault().size(); j++) {
                BrushModel.Brush.Builder defaultB = pkg.getBrushesDefault().get(j);
                ArrayList<String> tips = upgradeBrush(defaultB, true);
                if (tips != null && !tips.isEmpty()) {
                    try {
                        Brush.Builder userB = pkg.getBrushesUser().get(j);
                        upgradeBrush(userB, false);
                        swap.add(defaultB);
                        swapTips.add(tips);
                    } catch (IndexOutOfBoundsException e) {
                        // 缺少对应的用户笔刷时跳过
                    }
                }
            }
        }
        PaintEngine.getInstance().getPaintDatabase().updateBrushFields(swap, swapTips);
    }

    /**
     * 从assets加载内置笔刷包，然后重新读取数据。
     */
    public void loadFromAssets() {
        ArrayList<BrushPackage> installed = PaintEngine.getInstance().getPaintDatabase().getAllPackages();
        AssetManager assets = PaintEngine.appContext.getAssets();
        try {
            String[] files = assets.list(BRUSH_DIR);
            for (String brush : files) {
                boolean expand = PaintEngine.getInstance().getBrushStore().isFirstOpenHsj();
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);
                loadBuiltinPackage(expand, BRUSH_DIR + File.separator + brush
                        + File.separator + getOpenId(""), installed, true);

                // 是否展开笔刷包，这个是首次创建的开关，以后不会重复展开
                PaintEngine.getInstance().getBrushStore().setFirstOpenHsj(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadData();
    }

    public void saveDiffs() {
        BitmapFileUtils.saveToFile( PaintEngine.getInstance().getBrushStore().getBrushDiffPath(), diffs.build());
    }

    public void loadData() {
        DraftDao paintDatabase = PaintEngine.getInstance().getPaintDatabase();
        packages = paintDatabase.getAllPackages();
        // 读取笔刷diff内容
        BrushDiffs.Builder diffBuilder = null;
        FileInputStream fis = null;
        try {
            File diffFile = new File(PaintEngine.getInstance().getBrushStore().getBrushDiffPath());
            if (diffFile.exists()) {
                fis = new FileInputStream(diffFile);
                diffBuilder = BrushDiffs.newBuilder(BrushDiffs.parseFrom(fis));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (diffBuilder == null) {
            // 没有diff文件时新建diff列表
            diffBuilder = BrushDiffs.newBuilder();
        }
        if (packages != null) {
            // 与数据库同步有修改时，重新读取笔刷
            if (syncWithDatabase(paintDatabase)) {
                for (BrushPackage bp : packages) {
                    ArrayList<BrushModel.Brush.Builder> files = paintDatabase.queryBrushes(bp.getId(), true);
                    ArrayList<BrushModel.Brush.Builder> users = paintDatabase.queryBrushes(bp.getId(), false);
                    bp.setBrushesDefault(files);
                    bp.setBrushesUser(users);
                    bp.setDirty(true);
                }
            }

            for (BrushPackage bp : packages) {
                if (bp.isBuildin()) {
                    sortBuildInFirst(bp.getBrushesDefault());
                    sortBuildInFirst(bp.getBrushesUser());
                }
            }
            // 修复笔刷升级后的数值
            upgradePackages(packages);
            // 调整笔刷包顺序，buildin的包排在前面
            sortPackages();


            diffs = BrushDiffs.newBuilder();
            Map<String, BrushDiffs.BrushDiff> diffMap = diffBuilder.getDiffMap();
            // 将用户笔刷的diff内容，转移到diffs中
            for (BrushPackage bp : packages) {
                ArrayList<Brush.Builder> builders = bp.getBrushesUser();
                if (builders != null) {
                    for (Brush.Builder brush : builders) {
                        if (!TextUtils.isEmpty(brush.getId())) {
                            BrushDiffs.BrushDiff diff = diffMap.get(brush.getId());
                            if (diff != null) {
                                diffs.putDiff(brush.getId(), diff);
                            }
                        }
                    }
                }
            }
        } else {
            diffs = diffBuilder;
        }

        String brushId = getOpenId("");
        BrushDiffs.BrushDiff existingDiff = diffs.getDiffOrDefault(brushId, null);
        if (existingDiff == null) {
            Brush.Builder brushBuild = findUserBrush(brushId);
            if (brushBuild != null) {
                float brushWidth = brushBuild.getWidth();
                float brushFlow = brushBuild.getBrushFlow();
                float brushAlpha = brushBuild.getAlpha();
                float brushSpacing = brushBuild.getSpacing();
                BrushDiffs.BrushDiff diff = BrushDiffs.BrushDiff.newBuilder()
                        .setBrushWidth(brushWidth)
                        .setBrushFlow(brushFlow)
                        .setBrushOpacity(brushAlpha)
                        .setBrushSpacing(brushSpacing)
                        .setEraserWidth(brushWidth)
                        .setEraserFlow(brushFlow)
                        .setEraserOpacity(brushAlpha)
                        .setEraserSpacing(brushSpacing)
                        .setSmearWidth(brushWidth)
                        .setSmearFlow(brushFlow)
                        .setSmearOpacity(brushAlpha)
                        .setSmearSpacing(0.02f)
                        .build();
                diffs.putDiff(brushId, diff);
                saveDiffs();
            }
        }
        placeholder();
    }

    // 按预设权重倒序排列笔刷包，非buildin的包排在最后
    public final void sortPackages() {
        if (packages == null) {
            return;
        }
        // 笔刷包的id列表
        final HashMap<String, Integer> sortMap = new HashMap<>();
        sortMap.put(getOpenId(""), 20);
        sortMap.put(getOpenId(""), 19);
        sortMap.put(getOpenId(""), 18);
        sortMap.put(getOpenId(""), 17);
        sortMap.put(getOpenId(""), 16);
        sortMap.put(getOpenId(""), 15);
        sortMap.put(getOpenId(""), 14);
        sortMap.put(getOpenId(""), 13);

        Collections.sort(packages, new Comparator<BrushPackage>() {
            @Override
            public int compare(BrushPackage o1, BrushPackage o2) {
                Integer v1 = sortMap.get(o1.getId());
                Integer v2 = sortMap.get(o2.getId());
                int m1 = o1.isBuildin() ? (v1 == null ? 1 : v1) : 0;
                int m2 = o2.isBuildin() ? (v2 == null ? 1 : v2) : 0;
                if (m1 < m2) {
                    return 1;
                } else if (m1 > m2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

}
