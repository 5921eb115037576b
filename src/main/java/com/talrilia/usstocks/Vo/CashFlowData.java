/*
 * Wraps a list of cash-flow records in the field rs, each record being an inner CashFlowItem with
 * a time, a balance, an amount and a sign flag.
 */
package com.talrilia.usstocks.Vo;

import java.io.Serializable;
import java.util.List;

/**资金流水的数据映射*/
public class CashFlowData implements Serializable{
	
	private List<CashFlowItem> rs;

	public List<CashFlowItem> getRs() {
		return rs;
	}

	public void setRs(List<CashFlowItem> rs) {
		this.rs = rs;
	}
	/**
	 * CashFlowItem is a non-static inner class, so each instance is tied to an enclosing
	 * CashFlowData and cannot be created without one.
	 */
	public class CashFlowItem implements Serializable{
		
		@Override
		public String toString() {
			return "CashFlowItem [time=" + time + ", balance=" + balance + ", trading_amount=" + trading_amount
					+ ", sub_status=" + sub_status + "]";
		}
		private String time;
		private String balance;
		private String trading_amount;
		private int sub_status;  // 1: 加法; -1: 减法
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
		public String getTrading_amount() {
			return trading_amount;
		}
		public void setTrading_amount(String trading_amount) {
			this.trading_amount = trading_amount;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		/**
		 * An item whose flag was never set reads 0, which is neither of the two values the field
		 * note lists.
		 */
		public int getSub_status() {
			return sub_status;
		}
		public void setSub_status(int sub_status) {
			this.sub_status = sub_status;
		}
		
		
	}

}
