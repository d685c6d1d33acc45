/*
 * Records one action step: an index number, an optional protobuf Any action, a working rectangle,
 * and before/after bounding rectangles held singly or as lists. Storage names for the step's
 * before and after data are built from number plus suffixes from OpenIdHelper.getOpenId. The
 * count-taking name methods store the count, so the no-argument variants can rebuild the same
 * array later. A photo name is generated once, on demand.
 */
package net.evretro.paintlib.model;

import android.graphics.Rect;

import com.google.protobuf.Any;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import app.lanvonia.OpenIdHelper;

public class ActionFragment {

	/**
	 * Set only by getPreDataNames(int) and getAfterDataNames(int); while a count is 0, the
	 * matching no-argument getter returns null.
	 */
	private int preDataCount = 0;
	private int afterDataCount = 0;

	public boolean hasDelete = false;

	public int transferNumber;

	private Any action;

	private ArrayList<Rect> preBoundRectList;
	private ArrayList<Rect> afterBoundRectList;

	public int redoUndoType = 0;

	public AtomicLong cacheSize = new AtomicLong(0);

	private Rect preBoundRect;

	private Rect afterBoundRect;

	private Rect rect;

	private Rect rect2;

	private int number;

	private String photoFileName;

	public ActionFragment(Rect r, int number) {
		this(r, number, null);
	}

	/**
	 * Copies r so later changes by the caller don't reach this fragment; a null r leaves rect null
	 * until getRect is called.
	 */
	public ActionFragment(Rect r, int number, Any action) {
		if (r != null)
			this.rect = new Rect(r);
		this.number = number;
		this.action = action;
	}

	public Any getAction() {
		return action;
	}

	public Rect getAfterBoundRect() {
		return afterBoundRect;
	}

	public ArrayList<Rect> getAfterBoundRectList() { return afterBoundRectList; }

	public String getAfterDataName() {
		return number + OpenIdHelper.getOpenId("N0NEFBMb");
	}

	/**
	 * Each name is number, a separator, index i and the suffix, so number 7 with a stored count of
	 * 2 gives two names that differ only in the 0 or 1.
	 */
	public String[] getAfterDataNames() {
		if (afterDataCount >= 1) {
			String[] sns = new String[afterDataCount];
			for (int i = 0; i < afterDataCount; i++) {
				sns[i] = number + OpenIdHelper.getOpenId("RQ==") + i + OpenIdHelper.getOpenId("N0NEFBMb");
			}
			return sns;
		}
		return null;
	}

    /**
     * Stores count first. A count of 0 returns an empty array, but the no-argument variant then
     * returns null; a negative count is stored and then throws NegativeArraySizeException.
     */
    public String[] getAfterDataNames(int count) {
        afterDataCount = count;

        String[] sns = new String[count];
        for (int i = 0; i < count; i++) {
            sns[i] = number + OpenIdHelper.getOpenId("RQ==") + i + OpenIdHelper.getOpenId("N0NEFBMb");
        }
        return sns;
    }

	public int getNumber() {
		return number;
	}

	/**
	 * Makes a random UUID on the first call and keeps it; getPhotoFileName returns null until this
	 * has run.
	 */
	public String getPhotoDataName() {
		if (photoFileName == null) {
			photoFileName = UUID.randomUUID().toString();
		}

		return photoFileName;
	}

	public String getPhotoFileName() {
		return photoFileName;
	}

	public Rect getPreBoundRect() {
		return preBoundRect;
	}

	public ArrayList<Rect> getPreBoundRectList() {
		return preBoundRectList;
	}

	public String getPreDataName() {
		return number + OpenIdHelper.getOpenId("RhcLBA==");
	}

	/**
	 * Same scheme as getAfterDataNames, but with the pre-data suffix and preDataCount.
	 */
	public String[] getPreDataNames() {
		if (preDataCount >= 1) {
			String[] sns = new String[preDataCount];
			for (int i = 0; i < preDataCount; i++) {
				sns[i] = number + OpenIdHelper.getOpenId("RQ==") + i + OpenIdHelper.getOpenId("RhcLBA==");
			}
			return sns;
		}
		return null;
	}
    public String[] getPreDataNames(int count) {
        preDataCount = count;

        String[] sns = new String[count];
        for (int i = 0; i < count; i++) {
            sns[i] = number + OpenIdHelper.getOpenId("RQ==") + i + OpenIdHelper.getOpenId("RhcLBA==");
        }
        return sns;
	}

	/**
	 * Creates an empty Rect on first use, so this never returns null even when the constructor got
	 * null.
	 */
	public Rect getRect() {
		if (rect == null)
			rect = new Rect();
		return rect;
	}

	public Rect getRect2() {
		return rect2;
	}

	public void setAction(Any action) {
		this.action = action;
	}

	/**
	 * Copies into a Rect owned by this fragment; null is ignored and the old value stays.
	 */
	public void setAfterBoundRect(Rect afterBoundRect) {
		if (afterBoundRect != null) {
			if (this.afterBoundRect == null) {
				this.afterBoundRect = new Rect();
			}
			this.afterBoundRect.set(afterBoundRect);
		}
	}

	/**
	 * The first non-empty list is deep-copied with null entries dropped. Later calls overwrite the
	 * stored Rects in place by index, so a longer list makes get(i) throw. Example: storing [a,
	 * null, b] keeps [a, b], and a later list of three non-null Rects fails at index 2.
	 */
	public void setAfterBoundRectList(ArrayList<Rect> afterBoundRectList) {
		if (afterBoundRectList == null || afterBoundRectList.isEmpty()) {
			return;
		}
		if (this.afterBoundRectList == null) {
			this.afterBoundRectList = new ArrayList<>();
			for (Rect rect : afterBoundRectList) {
				if (rect != null) {
					this.afterBoundRectList.add(new Rect(rect));
				}
			}
		} else {
			for (int i = 0; i < afterBoundRectList.size(); i++) {
				if (afterBoundRectList.get(i) != null) {
					this.afterBoundRectList.get(i).set(afterBoundRectList.get(i));
				}
			}
		}
	}

	public void setPreBoundRect(Rect preBoundRect) {
		if (preBoundRect != null) {
			if (this.preBoundRect == null) {
				this.preBoundRect = new Rect();
			}
			this.preBoundRect.set(preBoundRect);
		}
	}

	/**
	 * Follows the same copy and in-place update rules as setAfterBoundRectList.
	 */
	public void setPreBoundRectList(ArrayList<Rect> preBoundRectList) {
		if (preBoundRectList == null || preBoundRectList.isEmpty()) {
			return;
		}
		if (this.preBoundRectList == null) {
			this.preBoundRectList = new ArrayList<>();
			for (Rect rect : preBoundRectList) {
				if (rect != null) {
					this.preBoundRectList.add(new Rect(rect));
				}
			}
		} else {
			for (int i = 0; i < preBoundRectList.size(); i++) {
				if (preBoundRectList.get(i) != null) {
					this.preBoundRectList.get(i).set(preBoundRectList.get(i));
				}
			}
		}
	}

	/**
	 * Keeps the caller's Rect itself, while the constructor makes a copy.
	 */
	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void setRect2(Rect rect2) {
		this.rect2 = rect2;
	}


}
