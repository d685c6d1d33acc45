/*
 * Models a versioned set of shortcut bindings that Jackson reads from JSON, and every class here
 * ignores unknown properties. KeyFunc pairs one Func with a list of Key entries. Ordering and
 * matching work on key codes only, while key names are used just for the label. sortKey reorders
 * the list in place, and getKeysName joins names in whatever order the list holds, so calling
 * sortKey first changes the label.
 */
package net.evretro.paintlib.model;

import app.lanvonia.OpenIdHelper;

import cn.zenvano.painttools.utils.ResourceUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.evretro.paintlib.R;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyFuncs {
    private ArrayList<FastKeyItemModel> allKeyFunc;
    private int ver;

    /**
     * Func: Key
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeyFunc {
        // 修饰键排在前面：113 > 59 > 57，其余按键码从大到小
        private static Comparator<Key> comparator = new Comparator<Key>() {
            @Override
            public int compare(Key o1, Key o2) {
                // Codes 113, 59 and 57 become 3000, 2000 and 1000 before comparing, which puts
                // them first in that order. For example, codes 29, 113, 62, 59 become 29, 3000,
                // 62, 2000 and sort as 113, 59, 62, 29. Any raw code of 1000 or more would rank
                // among these mapped values.
                int code1 = o1.getKeyCode();
                int code2 = o2.getKeyCode();
                if (code1 == 113) {
                    code1 = 3000;
                } else if (code1 == 59) {
                    code1 = 2000;
                } else if (code1 == 57) {
                    code1 = 1000;
                }
                if (code2 == 113) {
                    code2 = 3000;
                } else if (code2 == 59) {
                    code2 = 2000;
                } else if (code2 == 57) {
                    code2 = 1000;
                }
                if (code1 == code2) {
                    return 0;
                }
                // Returning -1 when the first mapped code is larger gives descending order. Equal
                // codes return 0 and keep their prior order, because Collections.sort is stable.
                return code1 > code2 ? -1 : 1;
            }
        };
        private Func func;
        private ArrayList<Key> key;

        /**
         * Overloads rather than overrides Object.equals, so it is chosen only for an
         * ArrayList<Key> argument. It returns true when both lists are non-null, have the same
         * size, and each code in this list occurs somewhere in keyList. Names and order are
         * ignored. Duplicates are not counted, so codes [62, 62] match [62, 29].
         */
        public boolean equals(ArrayList<Key> keyList) {
            if (keyList != null && key != null) {
                if (keyList.size() != key.size()) {
                    return false;
                }
                for (Key aKey : key) {
                    // 是否 keyList 中包含
                    boolean flag = false;
                    for (Key bKey : keyList) {
                        if (bKey.getKeyCode() == aKey.getKeyCode()) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }


        public Func getFunc() {
            return func;
        }

        public ArrayList<Key> getKey() {
            return key;
        }

        /**
         * Joins key names in the list's current order. An empty list returns a string resource
         * instead: systemType 0 selects R.string.N3 and any other value selects R.string.A1.
         */
        public String getKeysName(int systemType) {
            if(key.isEmpty()) {
                return ResourceUtils.getString(systemType == 0 ? R.string.N3 : R.string.A1);
            }
            StringBuilder keysName = new StringBuilder();
            for(int i=0; i<key.size(); i++) {
                Key key = this.key.get(i);
                keysName.append(key.getKeyName());
                // Only code 62 gets an extra string from OpenIdHelper.getOpenId, appended right
                // after its name and before any separator.
                if(key.getKeyCode() == 62) {
                    keysName.append(OpenIdHelper.getOpenId("QJr/z5Tj6Fk="));
                }
                // The separator goes only between entries: three keys give name, separator, name,
                // separator, name, with nothing after the last.
                if(i != this.key.size() - 1) {
                    keysName.append(OpenIdHelper.getOpenId("SFhK"));
                }
            }
            return keysName.toString();
        }

        public void setFunc(Func func) {
            this.func = func;
        }

        public void setKey(ArrayList<Key> key) {
            this.key = key;
        }

        /**
         * Sorts the list given to setKey in place with the shared static comparator. It throws
         * NullPointerException if no list was ever set.
         */
        public void sortKey() {
            Collections.sort(key, comparator);
        }

    }

    /**
     * 功能
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Func {
        private fastkey.FastKeyFuncs.FuncId funcId;
        private String funcName;

        public Func() {

        }

        public Func(fastkey.FastKeyFuncs.FuncId funcId, String funcName) {
            this.funcId = funcId;
            this.funcName = funcName;
        }

        public fastkey.FastKeyFuncs.FuncId getFuncId() {
            return funcId;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setFuncId(fastkey.FastKeyFuncs.FuncId funcId) {
            this.funcId = funcId;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }
    }


    /**
     * 按键
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Key {
        private int keyCode;
        private String keyName;

        public Key() {
        }

        public Key(int keyCode, String keyName) {
            this.keyCode = keyCode;
            this.keyName = keyName;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
    }


    //get
    public ArrayList<FastKeyItemModel> getAllKeyFunc() {
        return allKeyFunc;
    }

    public int getVer() {
        return ver;
    }


    //set

    public void setAllKeyFunc(ArrayList<FastKeyItemModel> allKeyFunc) {
        this.allKeyFunc = allKeyFunc;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

}
