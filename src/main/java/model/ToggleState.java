/*
 * Pairs a level with an enabled flag, both set by the constructor; only the flag can be read back.
 */
package model;

public class ToggleState
{
    private int level ;
    private boolean enabled ;

    public ToggleState( final int level , final boolean enabled )
    {
        this.level = level ;
        this.enabled = enabled ;
    }

    public boolean isEnabled()
    {
        return this.enabled ;
    }
}
