/*
 * Holds a sparse, ordered list of checkpoints, each pairing an integer index with a byte offset.
 * It can jump near a target without scanning from the start. Entries are only added at either end
 * and only when at least minGap bytes from the neighbouring end entry, so both fields stay
 * ascending. Lookups return the nearest checkpoint at or before the target, and truncateAfter
 * drops checkpoints past an offset.
 */
package com.velvatra.android.pop.app.editor;

import java.util.ArrayList;

public class SeekIndex {
	/**
	 * 10240 bytes; for example, with a last offset of 30000, a new end entry needs an offset of at
	 * least 40240.
	 */
	private int minGap = 10 * 1024;
	private ArrayList<Entry> entries = new ArrayList<Entry>();
	
	public class Entry {
		int index = 0;
		long offset = 0;
		
		public Entry(int index, long offset) {
			this.index = index;
			this.offset = offset;
		}
	}
	
	public SeekIndex() {
	}
	
	/**
	 * Inserts in the middle, and ones too close to an end entry, are silently ignored.
	 */
	public synchronized void add(int index, long offset) {
		if(0 == entries.size())
			entries.add(new Entry(index, offset));
		else if((index < entries.get(0).index) && (entries.get(0).offset - offset >= minGap))
			entries.add(0, new Entry(index, offset));
		else if((index > entries.get(entries.size() - 1).index) && (offset - entries.get(entries.size() - 1).offset >= minGap))
			entries.add(new Entry(index, offset));
	}

	/**
	 * With entries (10, 20000) and (50, 40000), index 30 returns the first, 60 returns the second,
	 * and 5 returns null.
	 */
	public synchronized Entry findByIndex(int index) {
		Entry ret = null;
		if(index <= 0 || 0 == entries.size())
			return ret;

		for(int i=0; i<entries.size(); i++) {
			Entry entry = entries.get(i);
			if(entry.index > index) {
				return ret;
			} else {
				ret = entry;
			}
		}
		return entries.get(entries.size() - 1);
	}
	
	/**
	 * The same search keyed by offset, so a target of zero or less also returns null.
	 */
	public synchronized Entry findByOffset(long offset) {
		Entry ret = null;
		if(offset <= 0 || 0 == entries.size())
			return ret;
				
		for(int i=0;i<entries.size();i++) {
			Entry entry = entries.get(i);
			if(entry.offset > offset) {
				return ret;
			} else {
				ret = entry;
			}
		}
		return entries.get(entries.size() - 1);
	}
	
	public void truncateAfter(long offset) {
		synchronized (this) {
			// Nothing to drop when every entry already lies at or before the offset.
			if (entries.size() <= 0 || offset > entries.get(entries.size() - 1).offset)
				return;
			
			for(int i=0;i<entries.size();i++) {
				Entry entry = entries.get(i);
				if(entry.offset > offset) {
					entries.remove(i);
					// Steps back so the element shifted into slot i is also checked.
					i--;
				}
			}
		}
	}

	private static final String EMPTY = "";
}
