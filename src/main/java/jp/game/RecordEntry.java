/*
 * An immutable product record; GameCore matches purchases to it by key, and checkItem also by
 * code.
 */
package jp.game;

/**
 * 商品: the store's id, its check code and its price
 */
public class RecordEntry
{
	public final String key;
	public final int code;
	public final int price;

	public RecordEntry(String key, int code, int price)
	{
		this.key = key;
		this.code = code;
		this.price = price;
	}
}
