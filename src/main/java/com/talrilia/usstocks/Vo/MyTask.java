/*
 * Holds task data: a coin count kept as a String, one MyTaskvos object and a list of MyTaskVo
 * entries. Each is passed through plain getters and setters with nothing computed.
 */
package com.talrilia.usstocks.Vo;

import java.util.List;

public class MyTask {
    /***金币数量*/
    private String gold_number;
    private MyTaskvos task;

    private List<MyTaskVo> text;

    public List<MyTaskVo> getText() {
        return text;
    }

    public void setText(List<MyTaskVo> text) {
        this.text = text;
    }

    public MyTaskvos getTask() {
        return task;
    }

    public void setTask(MyTaskvos task) {
        this.task = task;
    }

    public String getGold_number() {
        return gold_number;
    }

    public void setGold_number(String gold_number) {
        this.gold_number = gold_number;
    }
}
