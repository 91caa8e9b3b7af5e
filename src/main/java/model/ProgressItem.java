package model;

/**
 * Progress is stored exactly as set, with no range check or clamping.
 */
public class ProgressItem extends BaseItem
{
    public String title ;
    private int progress ;
    // message of a failed result, shown to the user when count carries the error status
    public String error ;

    public int getProgress()
    {
        return this.progress ;
    }

    public void setProgress( final int progress )
    {
        this.progress = progress ;
    }

}
