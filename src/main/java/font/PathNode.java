/*
 * Turns parsed path-data commands into calls on an android.graphics.Path. Each node holds one
 * command letter and a flat float array that may repeat that command's argument group several
 * times. nodesToPath walks the nodes in order and carries the current point, last control point
 * and subpath start between nodes in a six-float array. It uses the previous command letter to
 * decide whether S/s and T/t reflect a control point. Arc commands go to arcToCubics, which
 * replaces the elliptical arc with cubic curves of at most a quarter-pi each.
 */
package font;

import android.graphics.Path;
import android.util.Log;

import app.stream.LogUtil;

/**
 * A {@code PathNode} contains the {@code Path} command type char
 * and its float parameters, as follows: {@code command} is one of the 'MmZzLlHhVvCcSsQqTtAa'
 * commands; {@code params} stores the related float type parameters for the single command.
 */
public final class PathNode {
    /**
     * Related command type char.
     */
    public char command;
    /**
     * Related float type parameters.
     */
    public final float[] params;

    /**
     * Creates a path node with specific command type char and related float type parameters.
     * @param command Command type char.
     * @param params Related float type parameters.
     */
    public PathNode(char command, float[] params) {
        // The params array is stored as given, so later writes to the caller's array show through
        // this node.
        this.command = command;
        this.params = params;
    }

    public PathNode(PathNode source) {
        this.command = source.command;
        // Unlike the other constructor, this one passes the array through LogUtil.copyOfFloats
        // with its full length instead of storing it directly. The source and its params must be
        // non-null.
        this.params = LogUtil.copyOfFloats(source.params, source.params.length);
    }

    /**
     * Converts an arc to cubic Bezier segments and records them in p.
     * @param p The target for the cubic Bezier path.
     * @param currentX The current coordinate X.
     * @param currentY The current coordinate Y.
     * @param arcStartX The end coordinate X.
     * @param arcStartY The end coordinate Y.
     * @param radiusX Radius in the X direction.
     * @param radiusY Radius in the Y direction.
     * @param rotateDegree The rotate degree.
     * @param largeAngle The large arc flag of path command.
     * @param sweep The arc of sweep direction.
     */
    public static void arcToCubics(Path p, float currentX, float currentY, float arcStartX, float arcStartY,
                                    float radiusX, float radiusY, float rotateDegree, boolean largeAngle, boolean sweep) {
        double rx = radiusX;
        double ry = radiusY;
        double rotate = Math.toRadians(rotateDegree);
        double cosR = Math.cos(rotate);
        double sinR = Math.sin(rotate);
        // Rotates both endpoints back by the ellipse's rotation and divides by the radii, so the
        // ellipse becomes a unit circle. Here x1Dash, y1Dash is the start and x2Dash, y2Dash is
        // the end.
        double x1Dash = (currentX * cosR + currentY * sinR) / rx;
        double y1Dash = (-currentX * sinR + currentY * cosR) / ry;
        double x2Dash = (arcStartX * cosR + arcStartY * sinR) / rx;
        double y2Dash = (-arcStartX * sinR + arcStartY * cosR) / ry;
        // tX, tY is the chord from end to start in unit space, and cornerSplitX, cornerSplitY is
        // its midpoint.
        double tX = x1Dash - x2Dash;
        double tY = y1Dash - y2Dash;
        double cornerSplitX = (x1Dash + x2Dash) / 2;
        double cornerSplitY = (y1Dash + y2Dash) / 2;
        double dSquare = tX * tX + tY * tY;

        // With zero chord length there is no unique circle, so only a warning is logged and the
        // path is left unchanged.
        if (dSquare == 0) {
            Log.w("PathParser", " Points are coincident");
            return; // Points are coincident
        }
        // For a unit circle through two points a distance d apart, the centre lies on the chord's
        // perpendicular bisector at d·sqrt(1/d² - 1/4) from the midpoint. This value holds 1/d² -
        // 1/4, which goes negative once d exceeds 2, the circle's diameter.
        double disScaleSquare = 1.0 / dSquare - 0.25;
        if (disScaleSquare < 0) {
            Log.w("PathParser", "Points are too far apart " + dSquare);
            // Here the radii are too small to span the points, so both radii are scaled by
            // d/1.99999, just over half the distance, and the call is retried. Example: d² = 16
            // gives d = 4 and adjust ≈ 2.00001, so the retry sees a unit-space distance of about
            // 1.99999, which passes the check.
            float adjust = (float) (Math.sqrt(dSquare) / 1.99999);
            arcToCubics(p, currentX, currentY, arcStartX, arcStartY, radiusX * adjust,
                    radiusY * adjust, rotateDegree, largeAngle, sweep);
            return; // Points are too far apart
        }

        double dScale = Math.sqrt(disScaleSquare);
        // The scaled chord, turned a quarter turn below, is the offset from the midpoint to the
        // circle centre.
        tX = dScale * tX;
        tY = dScale * tY;

        double centerDashX;
        double centerDashY;

        // Two circles pass through both points. Equal large-arc and sweep flags take the centre
        // offset (-tY, tX) from the midpoint, and unequal flags take the mirror (tY, -tX).
        if (largeAngle == sweep) {
            centerDashX = cornerSplitX - tY;
            centerDashY = cornerSplitY + tX;
        } else {
            centerDashX = cornerSplitX + tY;
            centerDashY = cornerSplitY - tX;
        }

        double th1 = Math.atan2(y1Dash - centerDashY, x1Dash - centerDashX);
        double th2 = Math.atan2(y2Dash - centerDashY, x2Dash - centerDashX);

        double thArc = th2 - th1;
        // Forces the sign of the swept angle to match the sweep flag by adding or subtracting a
        // full turn. Example: th1 = 0, th2 = -π/2 with sweep true gives -π/2 + 2π = 3π/2.
        if (sweep != thArc >= 0) {
            if (thArc > 0) {
                thArc -= 2 * Math.PI;
            } else {
                thArc += 2 * Math.PI;
            }
        }

        // Multiplies the unit-space centre by the radii and rotates it forward to get the real
        // centre cx, cy.
        double centerX = centerDashX * rx;
        double centerY = centerDashY * ry;
        double cx = centerX * cosR - centerY * sinR;
        double cy = centerX * sinR + centerY * cosR;

        // One cubic is used for each started quarter-pi of sweep. Example: thArc = π gives 4
        // segments, 3π/2 gives 6, and 0.1 gives 1.
        int segments = (int) Math.ceil(Math.abs(thArc * 4 / Math.PI));

        // These are precomputed terms of the ellipse point (cx + rx·cosR·cosθ - ry·sinR·sinθ, cy +
        // rx·sinR·cosθ + ry·cosR·sinθ) and of its derivative in θ. The loop uses them for each
        // segment's end point and tangent.
        double negRxCos = -rx * cosR;
        double rySin = ry * sinR;
        double negRxSin = -rx * sinR;
        double ryCos = ry * cosR;
        // Derivative of the ellipse at the start angle
        double derivX = negRxCos * Math.sin(th1) - rySin * Math.cos(th1);
        double derivY = Math.cos(th1) * ryCos + Math.sin(th1) * negRxSin;
        double segmentAngle = thArc / segments;

        // The first segment starts at the given current point with the start tangent. Each pass
        // then hands its end point and end tangent to the next pass, so neighbouring cubics share
        // endpoints and tangent directions.
        double startX = currentX;
        double startY = currentY;
        double thBase = th1;
        for (int i = 0; i < segments; i++) {
            double thBaseNew = thBase + segmentAngle;
            double sinTh = Math.sin(thBaseNew);
            double cosTh = Math.cos(thBaseNew);
            double endX = rx * cosR * cosTh + cx - rySin * sinTh;
            double endY = ryCos * sinTh + (rx * sinR * cosTh + cy);
            double endDerivX = negRxCos * sinTh - rySin * cosTh;
            double endDerivY = cosTh * ryCos + sinTh * negRxSin;
            double delta = thBaseNew - thBase;
            double tanHalf = Math.tan(delta / 2.0);
            // This is the control-arm length along the tangent for a cubic approximating an arc of
            // angle delta. Example: for delta = π/4, tan(π/8) ≈ 0.4142, sqrt(3·0.1716 + 4) ≈
            // 2.1248, and (2.1248 - 1)·sin(π/4)/3 ≈ 0.2651.
            double alpha = (Math.sqrt(tanHalf * 3.0 * tanHalf + 4.0) - 1.0) * Math.sin(delta) / 3.0;

            p.rLineTo(0, 0);
            // The first control point is the start plus alpha times the start tangent, and the
            // second is the end minus alpha times the end tangent. cubicTo begins at the pen, so
            // the pen must already sit at currentX, currentY.
            p.cubicTo((float) (derivX * alpha + startX), (float) (derivY * alpha + startY),
                    (float) (endX - alpha * endDerivX), (float) (endY - alpha * endDerivY),
                    (float) endX, (float) endY);

            thBase = thBaseNew;
            derivY = endDerivY;
            derivX = endDerivX;
            startX = endX;
            startY = endY;
        }
    }

    /**
     * Updates the path according to parsed command type char and related parameters in nodes.
     * @param nodes An array of parsed PathNode.
     * @param path The path will be updated by PathNode.
     */
    public static void nodesToPath(PathNode[] nodes, Path path) {
        // currentX, currentY, ctrlPointX, ctrlPointY, moveToX, moveToY
        float[] current = new float[6];
        // lastCommand starts as 'm', so a leading S/s or T/t finds no previous curve and uses the
        // current point as its first control point. All six state values start at 0, so leading
        // relative commands are measured from the origin.
        char lastCommand = 'm';
        for (int j = 0; j < nodes.length; j++) {
            PathNode node = nodes[j];
            char command = node.command;
            float[] params = node.params;
            // Works on local copies of the pen state and writes them back once the node's argument
            // groups are done.
            float currentX = current[0];
            float currentY = current[1];
            float ctrlPointX = current[2];
            float ctrlPointY = current[3];
            float moveToX = current[4];
            float moveToY = current[5];
            int k;
            // k is the number of floats in one argument group, and params is consumed k at a time.
            // For example, an l node with 6 floats draws three lines. M, L, T, close and unknown
            // letters use 2.
            switch (command) {
                case 'A':
                case 'a':
                    k = 7;
                    break;
                case 'C':
                case 'c':
                    k = 6;
                    break;
                case 'H':
                case 'V':
                case 'h':
                case 'v':
                    k = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    k = 4;
                    break;
                case 'Z':
                case 'z':
                    // Close ends the contour and starts a new one at the subpath start. The
                    // current point and control point are reset there, and the case then falls
                    // through only to set k.
                    path.close();
                    path.moveTo(moveToX, moveToY);
                    currentX = moveToX;
                    ctrlPointX = currentX;
                    currentY = moveToY;
                    ctrlPointY = currentY;
                    // fall through
                default:
                    k = 2;
                    break;
            }

            // Each pass handles one argument group. For drawing commands, params length must be a
            // multiple of k, or the last group reads past the array and throws
            // ArrayIndexOutOfBoundsException.
            int i = 0;
            while (i < params.length) {
                switch (command) {
                    case 'm': {
                        float dx = params[i + 0];
                        float dy = params[i + 1];
                        currentX += dx;
                        currentY += dy;
                        // Only the first pair of a move node moves the pen and records the subpath
                        // start. Later pairs in the same node draw lines, so an m node with 4
                        // floats is a move followed by a line.
                        if (i > 0) {
                            path.rLineTo(dx, dy);
                        } else {
                            path.rMoveTo(dx, dy);
                            moveToY = currentY;
                            moveToX = currentX;
                        }
                        break;
                    }
                    case 'M':
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        if (i > 0) {
                            path.lineTo(currentX, currentY);
                        } else {
                            path.moveTo(currentX, currentY);
                            moveToY = currentY;
                            moveToX = currentX;
                        }
                        break;
                    case 'l':
                        path.rLineTo(params[i + 0], params[i + 1]);
                        currentX += params[i + 0];
                        currentY += params[i + 1];
                        break;
                    case 'L':
                        path.lineTo(params[i + 0], params[i + 1]);
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        break;
                    // h, v, H and V change only one coordinate and leave the control point
                    // untouched.
                    case 'h':
                        path.rLineTo(params[i + 0], 0);
                        currentX += params[i + 0];
                        break;
                    case 'H':
                        path.lineTo(params[i + 0], currentY);
                        currentX = params[i + 0];
                        break;
                    case 'v':
                        path.rLineTo(0, params[i + 0]);
                        currentY += params[i + 0];
                        break;
                    case 'V':
                        path.lineTo(currentX, params[i + 0]);
                        currentY = params[i + 0];
                        break;
                    case 'c':
                        path.rCubicTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3],
                                params[i + 4], params[i + 5]);
                        // The control point is computed from the current point before it advances,
                        // so these lines must stay above the update. It is kept in absolute
                        // coordinates for a later S/s reflection.
                        ctrlPointX = currentX + params[i + 2];
                        ctrlPointY = currentY + params[i + 3];
                        currentX += params[i + 4];
                        currentY += params[i + 5];
                        break;
                    case 'C':
                        path.cubicTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3],
                                params[i + 4], params[i + 5]);
                        currentX = params[i + 4];
                        currentY = params[i + 5];
                        ctrlPointX = params[i + 2];
                        ctrlPointY = params[i + 3];
                        break;
                    case 's': {
                        // This is the reflected first control point relative to the current point.
                        // With current (10, 10) and previous control (8, 6) it is (2, 4), that is
                        // absolute (12, 14); after any other command it stays (0, 0), the current
                        // point itself.
                        float reflectiveCtrlPointX1S = 0.0f;
                        float reflectiveCtrlPointY1S = 0.0f;
                        if (lastCommand == 'c' || lastCommand == 's'
                                || lastCommand == 'C' || lastCommand == 'S') {
                            reflectiveCtrlPointY1S = currentY - ctrlPointY;
                            reflectiveCtrlPointX1S = currentX - ctrlPointX;
                        }
                        path.rCubicTo(reflectiveCtrlPointX1S, reflectiveCtrlPointY1S, params[i + 0], params[i + 1],
                                params[i + 2], params[i + 3]);
                        ctrlPointX = currentX + params[i + 0];
                        ctrlPointY = currentY + params[i + 1];
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    }
                    case 'S':
                        if (lastCommand == 'c' || lastCommand == 's'
                                || lastCommand == 'C' || lastCommand == 'S') {
                            // Reflect the previous control point around the current point
                            currentY = currentY * 2.0f - ctrlPointY;
                            currentX = currentX * 2.0f - ctrlPointX;
                        }
                        // Here currentX and currentY hold the first control point, either
                        // reflected or unchanged as the current point. They are overwritten with
                        // the endpoint right after.
                        path.cubicTo(currentX, currentY, params[i + 0], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i + 0];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 'q':
                        path.rQuadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = currentX + params[i + 0];
                        ctrlPointY = currentY + params[i + 1];
                        currentX += params[i + 2];
                        currentY += params[i + 3];
                        break;
                    case 'Q':
                        path.quadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3]);
                        ctrlPointX = params[i + 0];
                        ctrlPointY = params[i + 1];
                        currentX = params[i + 2];
                        currentY = params[i + 3];
                        break;
                    case 't': {
                        float reflectiveCtrlPointXT = 0.0f;
                        float reflectiveCtrlPointYT = 0.0f;
                        if (lastCommand == 'q' || lastCommand == 't'
                                || lastCommand == 'Q' || lastCommand == 'T') {
                            reflectiveCtrlPointXT = currentX - ctrlPointX;
                            reflectiveCtrlPointYT = currentY - ctrlPointY;
                        }
                        path.rQuadTo(reflectiveCtrlPointXT, reflectiveCtrlPointYT, params[i + 0], params[i + 1]);
                        // The reflected control becomes the stored control point so a chain of t
                        // groups keeps reflecting. Without a preceding quadratic, it equals the
                        // current point.
                        ctrlPointX = currentX + reflectiveCtrlPointXT;
                        ctrlPointY = currentY + reflectiveCtrlPointYT;
                        currentX += params[i + 0];
                        currentY += params[i + 1];
                        break;
                    }
                    case 'T':
                        if (lastCommand == 'q' || lastCommand == 't'
                                || lastCommand == 'Q' || lastCommand == 'T') {
                            // Reflect the previous control point around the current point
                            currentX = currentX * 2.0f - ctrlPointX;
                            currentY = currentY * 2.0f - ctrlPointY;
                        }
                        path.quadTo(currentX, currentY, params[i + 0], params[i + 1]);
                        // The stored control is the one actually used for this quadratic, taken
                        // before currentX and currentY move to the endpoint.
                        ctrlPointY = currentY;
                        ctrlPointX = currentX;
                        currentX = params[i + 0];
                        currentY = params[i + 1];
                        break;
                    case 'a': {
                        // Arc groups are rx, ry, rotation in degrees, large-arc flag, sweep flag,
                        // end x and end y. Any nonzero float counts as a set flag, and the
                        // relative end is made absolute before calling arcToCubics.
                        boolean largeAngle = params[i + 3] != 0.0f;
                        boolean sweep = params[i + 4] != 0.0f;
                        arcToCubics(path, currentX, currentY, params[i + 5] + currentX, params[i + 6] + currentY,
                                params[i + 0], params[i + 1], params[i + 2], largeAngle, sweep);
                        currentX += params[i + 5];
                        currentY += params[i + 6];
                        ctrlPointY = currentY;
                        ctrlPointX = currentX;
                        break;
                    }
                    case 'A': {
                        boolean largeAngle = params[i + 3] != 0.0f;
                        boolean sweep = params[i + 4] != 0.0f;
                        arcToCubics(path, currentX, currentY, params[i + 5], params[i + 6],
                                params[i + 0], params[i + 1], params[i + 2], largeAngle, sweep);
                        currentX = params[i + 5];
                        currentY = params[i + 6];
                        ctrlPointY = currentY;
                        ctrlPointX = currentX;
                        break;
                    }
                    // Unrecognised letters draw nothing but still step through params two at a
                    // time.
                    default:
                        break;
                }
                i += k;
                // lastCommand is updated after every group, so repeated s or t groups within one
                // node reflect the group just before them.
                lastCommand = command;
            }
            current[0] = currentX;
            current[1] = currentY;
            current[2] = ctrlPointX;
            current[3] = ctrlPointY;
            current[4] = moveToX;
            current[5] = moveToY;
            // lastCommand is also set after the loop, so a node with no params, such as a close,
            // still counts as the previous command for the next node.
            lastCommand = nodes[j].command;
        }
    }

}
