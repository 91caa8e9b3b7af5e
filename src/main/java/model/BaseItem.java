/*
 * Abstract base holding shared item fields: a payload, a volatile version, a count, a label and a
 * private map.
 */
package model;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseItem
{
    public Object data ;
    public volatile long version = 0L ;
    public int count = 0 ;
	  public String label = "" ;
    private Map extras = new HashMap() ;
}
