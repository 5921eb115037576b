/*
 * Copies the open, close and volume of each OHLCEntity into its own list of VolumeEntityItem when
 * it is constructed. After that the list changes only through setVolumes or by changing the items
 * themselves.
 */
package com.talrilia.usstocks.USStocksChartsEntity;

import java.util.ArrayList;
import java.util.List;

public class VolumeEntity {
	/**
	 * An inner, non-static class, so each item is bound to an enclosing VolumeEntity instance, and
	 * outside code needs one to create items.
	 */
	public class VolumeEntityItem {
		public VolumeEntityItem(Double open, Double close, Double volume) {
			Open = open;
			Close = close;
			Volume = volume;
		}

		private Double Open;
		private Double Close;
		private Double Volume;

		public Double getOpen() {
			return Open;
		}

		public void setOpen(Double open) {
			Open = open;
		}

		public Double getClose() {
			return Close;
		}

		public void setClose(Double close) {
			Close = close;
		}

		public Double getVolume() {
			return Volume;
		}

		public void setVolume(Double volume) {
			Volume = volume;
		}
	}

	public List<VolumeEntityItem> getVolumes() {
		return Volumes;
	}

	public void setVolumes(List<VolumeEntityItem> volumes) {
		Volumes = volumes;
	}

	private List<VolumeEntityItem> Volumes;

	public VolumeEntity(List<OHLCEntity> OHLCData) {
		Volumes = new ArrayList<VolumeEntity.VolumeEntityItem>();
		// A null or empty input leaves Volumes as an empty list rather than null.
		if (OHLCData == null || OHLCData.size() <= 0) {
			return;
		}
		OHLCEntity oHLCEntity = new OHLCEntity();

		for (int i = 0; i <= OHLCData.size() - 1; i++) {
			oHLCEntity = OHLCData.get(i);
			// Null entries are skipped, so when the input holds nulls an item's index can be lower
			// than its source index.
			if (oHLCEntity != null) {
				Volumes.add(new VolumeEntityItem(oHLCEntity.getOpen(),
						oHLCEntity.getClose(), oHLCEntity.getVolume()));
			}
		}

	}

}
