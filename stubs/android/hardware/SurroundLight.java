// Stand-in for the device's platform class android.hardware.SurroundLight (the "surroundlight"
// service), which only the device's firmware has. It keeps the light's colour.
package android.hardware;

public class SurroundLight
{
    private int mColor = 0;

    public void setColor(int color)
    {
        mColor = color;
    }

    public int getColor()
    {
        return mColor;
    }
}
