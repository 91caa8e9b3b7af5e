/*
 * Wraps one string value, set by the constructor and read through getValue.
 */
package model;

public class TextHolder
{
    String value ;

    public TextHolder( final String value )
    {
        this.value = value ;
    }

    public String getValue()
    {
        return this.value;
    }
}
