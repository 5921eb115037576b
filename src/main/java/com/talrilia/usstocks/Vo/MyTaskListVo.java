/*
 * Holds an integer error code and an rs payload of type MyTask, which remains null until set.
 */
package com.talrilia.usstocks.Vo;

/***
 * 任务列表的返回 (answer of action=task_list)
 */
public class MyTaskListVo {
	private int errorCode;
	private MyTask rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public MyTask getRs() {
		return rs;
	}

	public void setRs(MyTask rs) {
		this.rs = rs;
	}
}
