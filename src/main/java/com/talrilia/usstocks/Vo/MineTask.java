package com.talrilia.usstocks.Vo;

/***
 * 我的任务. MyTaskActivity only declares a list of it and reads no member; the task rows
 * themselves are MyTaskVo.
 */
public class MineTask {
}
