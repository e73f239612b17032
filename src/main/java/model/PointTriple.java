/*
 * Groups three PointF values; the no-argument constructor creates three new points at the origin,
 * while the other stores the given objects, so later changes to them show through.
 */
package model;

import android.graphics.PointF;

public final class PointTriple{
    public final PointF first;
    public final PointF second;
    public final PointF third;

    public PointTriple() {
        this.first = new PointF();
        this.second = new PointF();
        this.third = new PointF();
    }

    public PointTriple(PointF pointF, PointF pointF1, PointF pointF2){
        this.first = pointF;
        this.second = pointF1;
        this.third = pointF2;
    }
}
