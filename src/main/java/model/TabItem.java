/*
 * An item that carries an app tab value, fixed at construction and read through getTab.
 */
package model;

import com.alvivel.android.student.AppTabEnum;

public class TabItem extends BaseItem
{
    private AppTabEnum tab ;

    public TabItem( final AppTabEnum tab )
    {
        this.tab = tab ;
    }

    public AppTabEnum getTab()
    {
        return this.tab ;
    }
}
