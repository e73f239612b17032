/*
 * Holds shared constant values as implicit public static final fields: boxed integers and floats,
 * mutable point and scale objects, an empty array, the default typeface, a color filter and a 1x1
 * bitmap, all created once when the interface is initialized.
 */
package async;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.airbnb.lottie.value.ScaleXY;

public interface Constants {
    
    Integer intOne=1;
    Integer intTwo=2;
    Integer intThree=3;
    Integer intFour=4;
    Integer intFive=5;
    /**
     * These PointF instances are mutable and shared, so a write through any reference is seen
     * everywhere the field is read.
     */
    PointF firstPoint=new PointF(),secondPoint=new PointF();
    Float fifteen=15.f,sixteen=16.f,seventeen=17.f;
    PointF thirdPoint=new PointF();
    PointF fourthPoint=new PointF();
    Float zero=0.f;
    PointF fifthPoint=new PointF();
    ScaleXY placeholder=new ScaleXY();
    /**
     * An alias holds the same boxed Float object as the field it copies, not a new one.
     */
    Float one=1.f,zeroAlias=zero;
    Float zeroSecondAlias=zeroAlias;
    Float two=2.f;
    Float three=3.f;
    Float four=4.f;
    Float five=5.f;
    Float six=6.f;
    Float seven=7.f;
    Float eight=8.f;
    Float nine=9.f;
    Float ten=10.f;
    Float eleven=11.f;
    Float twelve=12.f;
    Float twelvePointOne=12.1f;
    Float thirteen=13.f;
    Float fourteen=14.f;
    Float fifteenAlias=fifteen;
    Float sixteenAlias=sixteen;
    Float seventeenAlias=seventeen;
    Float eighteen=18.f;
    ColorFilter colorFilter=new ColorFilter();
    Integer[] emptyIntegers=new Integer[0];
    Typeface typeface= Typeface.DEFAULT;
    Bitmap bitmap=Bitmap.createBitmap(1,1,Bitmap.Config.ALPHA_8);

}
