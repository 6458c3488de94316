/*
 * Plain holder for three integer counters, dt, open and pv, read and written only through its
 * getters and setters.
 */
package com.solrolin.weixuebao.model;

public class StatisticalData {

    private int dt;
    private int open;
    private int pv;

    public int getDt() {
        return dt;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }
}
