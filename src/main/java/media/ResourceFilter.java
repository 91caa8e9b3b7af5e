package media;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * API error codes meaning the requested resource no longer exists; screens that get one show
 * "resource not exist" and close.
 */
public abstract class ResourceFilter {

    public static final Set<String> resourceNotExistCodes =
            Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("global.not_found")));

    /**
     * The same codes, for callers that match ApiError.getCode().
     */
    public static final Set<String> codes = resourceNotExistCodes;
}
