/*
 * Describes one entry of a book's table of contents: its level, order and parent in the tree, its
 * content file and id, paid-content flags and download state. isLocked combines four flags into
 * one answer. equals and hashCode use only ChapterId, so two entries with the same id are equal in
 * sets and maps even if their titles or orders differ.
 */
package com.galtavia.reader.framework.book.module;

/**
 * 图书章节导航Entity
 */
public class NavPoint {
	public int Level;// 等级
	public int Order;// 排序
	public int Position;// 位置
	public String Text = "";// 标题
	public String ContentHRef = "";// 链接 文件路径
	public String ChapterId = "";// 章节id
	public long WordCount; // 字数
	private boolean needPay;
	private long price;
	private boolean isPurchased;
	private boolean isFreeActivity = false;
	public int Parent; // 父节点
	public int Id;// 数据库中目录的id
	public int Index = 0;
	public int DownloadPercent = 0;
	/**
	 * volatile so that a change of download state written on one thread is visible to readers on
	 * other threads without locking.
	 */
	public volatile boolean isDownloaded = false;
	private boolean isCollected;

	public NavPoint(int order, int level) {
		Order = order;
		Level = level;
	}

	public void setNeedPay(boolean pay) {
		this.needPay = pay;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setPurchased(boolean p) {
		isPurchased = p;
	}

	/**
	 * Locked only when payment is needed and none of purchase, free activity or collected applies;
	 * e.g. needPay=true, isPurchased=false, isFreeActivity=false, isCollected=true gives false.
	 */
	public boolean isLocked() {
		return needPay && !isPurchased && !isFreeActivity && !isCollected();
	}

	public boolean isCollected() {
		return isCollected;
	}

	public boolean isFreeActivity() {
		return isFreeActivity;
	}

	public NavPoint setFreeActivity(final boolean freeActivity) {
		isFreeActivity = freeActivity;
		return this;
	}

	public NavPoint setCollected(final boolean collected) {
		isCollected = collected;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		NavPoint navPoint = (NavPoint) o;

		// Null-safe comparison in which two null ChapterIds count as equal, matching hashCode's 0
		// for null.
		return ChapterId != null ? ChapterId.equals(navPoint.ChapterId) : navPoint.ChapterId == null;
	}

	@Override
	public int hashCode() {
		return ChapterId != null ? ChapterId.hashCode() : 0;
	}
}
