package com.talrilia.usstocks.CommonData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys and fixed data shared between the market screens.
 */
public class CommonData {
	/** Intent extra: the name of the hot block that HotBlock_Stocks shows. */
	public final static String MK_HOTBLOCKNAME = "MK_HOTBLOCKNAME";
	/** Intent extra: the quote server's block id of that hot block. */
	public final static String MK_HOTBLOCKID = "MK_HOTBLOCKID";

	/**
	 * Hot block name, as the quote server's hot-block list (block 807) names it, to the block id
	 * that lists the block's stocks. Names are matched without regard to case.
	 */
	public final static Map<String, String> MK_HOTBLOCKSMAP;

	static {
		// Insertion order is kept, so a scan over the entries meets the names in this order; the
		// unmodifiable wrapper makes any put throw.
		Map<String, String> blocks = new LinkedHashMap<String, String>();
		blocks.put("科技", "808");
		blocks.put("金融", "809");
		blocks.put("医疗保健", "810");
		blocks.put("能源", "811");
		blocks.put("消费", "812");
		blocks.put("工业", "813");
		MK_HOTBLOCKSMAP = Collections.unmodifiableMap(blocks);
	}
}
