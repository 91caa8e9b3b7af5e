/*
 * Extends the base item with a public subtitle string.
 */
package model;

public class TitledItem extends BaseItem
{
    public String subtitle ;
}
