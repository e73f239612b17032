package com.hihonor.uikit.hwscrollview.widget.springchain;

import com.hihonor.dynamicanimation.CurveParamTransfer;
import com.hihonor.dynamicanimation.DelegateReceiverHost;
import com.hihonor.dynamicanimation.ParamTransfer;

/**
 * 滑动弹性效果参数配置类
 *
 */
public class HwSpringChainParams {
    /**
     * These are mutable settings with chainable setters that return this. The manager reads them
     * when the chain is built and in updateSpringChainParam, so later changes need that call.
     */
    private static final int DEFAULT_CONTROL_DAMPING = 60;

    private static final int DEFAULT_OVER_CONTROL_DAMPING = 20;

    private static final int DEFAULT_CONTROL_STIFFNESS = 160;

    private static final int DEFAULT_OVER_CONTROL_STIFFNESS = 100;

    // 判定弹性需要滑动距离
    private static final int MIN_SPRING_DISTANCE = 20;

    // 判定弹性需要的单次移动距离
    private static final int MIN_SPRING_DELTA = 3;

    // 正向移动并松手（惯性）的移动的弹簧阻尼
    private float mControlDamping = DEFAULT_CONTROL_DAMPING;

    // 正向移动超出边界的弹簧阻尼值
    private float mOverControlDamping = DEFAULT_OVER_CONTROL_DAMPING;

    // 正向移动移动的弹簧刚度
    private float mControlStiffness = DEFAULT_CONTROL_STIFFNESS;

    // 正向移动超出边界的弹簧刚度值
    private float mOverControlStiffness = DEFAULT_OVER_CONTROL_STIFFNESS;

    /**
     * Both transfers default to a curve transfer with coefficient 0.
     */
    private ParamTransfer mDampingTransfer = new CurveParamTransfer(0);

    private ParamTransfer mStiffnessTransfer = new CurveParamTransfer(0);

    // 滑动时整体的延迟系数
    private long mDelay = 0L;

    // 创建刚度传递对象时的初始系数
    private float mCurveStiffness = 0;

    // 创建阻尼传递对象时的初始系数
    private float mCurveDamping = 0;

    // 惯性移动的增益值，默认为0，大于0时用于计算惯性的摩擦系数
    private float mKval = 0;

    /**
     * 获取正常移动和松手（FLING）时的父滚动容器阻尼值
     *
     * @return 阻尼值
     */
    public float getControlDamping() {
        return mControlDamping;
    }

    /**
     * 默认配置项：获取正常移动和松手（FLING）时的父滚动容器刚度值
     *
     * @return 刚度值
     */
    public float getControlStiffness() {
        return mControlStiffness;
    }

    /**
     * 获取当前的阻尼传递对象实例，用于配置SpringChain,连带的阻尼传递相关配置一并返回
     *
     * @return 阻尼传递对象实例
     */
    public ParamTransfer getDampingTransfer() {
        return mDampingTransfer;
    }

    /**
     * 获取子元素弹性效果的延时间隔，单位ms
     *
     * @return 子元素的延时
     */
    public long getDelay() {
        return mDelay;
    }

    /**
     * 获取正向移动并松手（惯性）的增益值
     *
     * @return 增益值
     */
    public float getKval() {
        return mKval;
    }

    /**
     * 默认配置项：获取判定弹性的单次最小移动距离
     *
     * @return 判定弹性的单次最小移动距离
     */
    public int getMinSpringDelta() {
        // This is fixed at 3 px per move and is not configurable.
        return MIN_SPRING_DELTA;
    }

    /**
     * 默认配置项：获取判定弹性小距离上的值
     *
     * @return 最小判定弹性的小距离
     */
    public int getMinSpringDistance() {
        // This is fixed at 20 px from the down point. Together with the per-move delta, it forms
        // the jitter threshold.
        return MIN_SPRING_DISTANCE;
    }

    /**
     * 默认配置项：获取正向移动超出边界的弹簧阻尼值
     *
     * @return 阻尼值
     */
    public float getOverControlDamping() {
        return mOverControlDamping;
    }

    /**
     * 默认配置项：获取正向移动超出边界的弹簧刚度值
     *
     * @return 刚度值
     */
    public float getOverControlStiffness() {
        return mOverControlStiffness;
    }

    /**
     * 获取当前的刚度传递对象实例，用于配置SpringChain,连带的刚度传递相关配置一并返回
     *
     * @return 刚度传递对象实例
     */
    public ParamTransfer getStiffnessTransfer() {
        return mStiffnessTransfer;
    }

    /**
     * 配置项配置和设置：设置正向移动并松手（惯性）和移动的弹簧阻尼
     *
     * @param controlDamping 正常移动和松手（FLING）时的父滚动容器阻尼值
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setControlDamping(float controlDamping) {
        // This is used both while dragging and for releases that stay within range.
        mControlDamping = controlDamping;
        return this;
    }

    /**
     * 配置项配置和设置：设置正向移动并松手（惯性）移动的弹簧刚度值
     *
     * @param controlStiffness 正常移动和松手（FLING）时的父滚动容器刚度值
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setControlStiffness(float controlStiffness) {
        this.mControlStiffness = controlStiffness;
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的曲线阻尼传递，用于配置SpringChain,连带的阻尼传递相关配置一并设定
     *
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setCurveDampingTransfer() {
        // mCurveDamping is never assigned in this class, so the new transfer always starts at 0.
        // Set its coefficient with setCurveDampingTransferK afterwards.
        mDampingTransfer = new CurveParamTransfer(mCurveDamping);
        return this;
    }

    /**
     * 配置项配置和更新：设置跟随移动的曲线阻尼传递的常量系数
     * @param k 设置的系数
     * @return 设置完配置项的配置类返回, 请注意返回当前对象
     */
    public HwSpringChainParams setCurveDampingTransferK(float k) {
        // This has no effect unless the current damping transfer is a CurveParamTransfer, so call
        // setCurveDampingTransfer first. Changing k in place keeps the same instance, so the
        // manager does not mark the chain as changed.
        if (mDampingTransfer instanceof CurveParamTransfer) {
            ((CurveParamTransfer) mDampingTransfer).k = k;
        }
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的曲线刚度传递，用于配置SpringChain,
     * 连带的刚度传递相关配置一并设定
     *
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setCurveStiffnessTransfer() {
        // As with damping, this starts from mCurveStiffness, which is always 0 here.
        mStiffnessTransfer = new CurveParamTransfer(mCurveStiffness);
        return this;
    }

    /**
     * 配置项配置和更新：设置跟随移动的曲线刚度传递的常量系数
     * @param k 设置的系数
     * @return 设置完配置项的配置类返回, 请注意返回当前对象
     */
    public HwSpringChainParams setCurveStiffnessTransferK(float k) {
        // This has no effect unless the current stiffness transfer is a CurveParamTransfer.
        if (mStiffnessTransfer instanceof CurveParamTransfer) {
            ((CurveParamTransfer) mStiffnessTransfer).k = k;
        }
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的阻尼传递对象，用于配置SpringChain,连带的其他阻尼相关配置一并设定
     *
     * @param transfer 阻尼传递对象实例
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setDampingTransfer(ParamTransfer transfer) {
        // The manager notices a new instance through Objects.equals and marks the chain's params
        // as changed.
        this.mDampingTransfer = transfer;
        return this;
    }

    /**
     * 配置项配置和设置：设置子元素弹性效果的延时系数，单位ms
     *
     * @param delay 每个依赖view之间的延时
     * @return 返回设置后的滑动配置类, 请注意返回当前对象
     */
    public HwSpringChainParams setDelay(long delay) {
        // The chain takes this value only in updateSpringChainParam.
        mDelay = delay;
        return this;
    }

    /**
     * 配置项配置和设置：设置正向移动并松手（惯性）的增益值，默认为0
     *
     * @param kval 带有速度上的增益值
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setKval(float kval) {
        // This is used only when above 0. The fling friction becomes control damping / kval *
        // -4.2, so 60 and 2 give -126.
        this.mKval = kval;
        return this;
    }

    /**
     * 配置项配置和设置：设置正向移动并松手（惯性）超出边界的弹簧阻尼值
     *
     * @param overControlDamping 正向移动超出边界的弹簧阻尼值
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setOverControlDamping(float overControlDamping) {
        // This is used only when a release is clamped at the top or bottom edge.
        mOverControlDamping = overControlDamping;
        return this;
    }

    /**
     * 配置项配置和设置：设置正向移动并松手（惯性）超出边界的弹簧刚度值
     *
     * @param overControlStiffness 正向移动超出边界的弹簧刚度值
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setOverControlStiffness(float overControlStiffness) {
        mOverControlStiffness = overControlStiffness;
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的比例阻尼传递，用于配置SpringChain,
     * 连带的阻尼传递相关配置一并设定
     *
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setProportionalDampingTransfer() {
        // This replaces any curve transfer, after which setCurveDampingTransferK does nothing.
        mDampingTransfer = new DelegateReceiverHost(mCurveDamping);
        return this;
    }

    /**
     * 配置项配置和更新：设置跟随移动的比例阻尼传递的常量系数
     * @param k 设置的系数
     * @return 设置完配置项的配置类返回, 请注意返回当前对象
     */
    public HwSpringChainParams setProportionalDampingTransferK(float k) {
        // This has no effect unless the current damping transfer is a DelegateReceiverHost.
        if (mDampingTransfer instanceof DelegateReceiverHost) {
            ((DelegateReceiverHost) mDampingTransfer).k = k;
        }
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的比例刚度传递，用于配置SpringChain,
     * 连带的刚度传递相关配置一并设定
     *
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setProportionalStiffnessTransfer() {
        mStiffnessTransfer = new DelegateReceiverHost(mCurveStiffness);
        return this;
    }

    /**
     * 配置项配置和更新：设置跟随移动的比例刚度传递的常量系数
     * @param k 设置的系数
     * @return 设置完配置项的配置类返回, 请注意返回当前对象
     */
    public HwSpringChainParams setProportionalStiffnessTransferK(float k) {
        // This has no effect unless the current stiffness transfer is a DelegateReceiverHost.
        if (mStiffnessTransfer instanceof DelegateReceiverHost) {
            ((DelegateReceiverHost) mStiffnessTransfer).k = k;
        }
        return this;
    }

    /**
     * 配置项配置和设置：设置跟随移动的刚度传递对象，用于配置SpringChain,连带的其他刚度相关配置一并设定
     *
     * @param transfer 刚度传递对象实例
     * @return 设置完配置项的配置类返回, 请注意返回==当前对象
     */
    public HwSpringChainParams setStiffnessTransfer(ParamTransfer transfer) {
        this.mStiffnessTransfer = transfer;
        return this;
    }
}
