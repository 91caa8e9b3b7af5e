/*
 * Wraps one name string that is set once by the constructor.
 */
package model;

public class NamedHolder
{
    private String name ;

    public NamedHolder( final String name )
    {
        this.name = name ;
    }
}
