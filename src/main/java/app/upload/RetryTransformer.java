package app.upload;

import ne.a_2;
import ne.c_2;
import ne.d_2;

/**
 * Holds only settings. Each error stream gets its own counter in RetryFlowMapper.retryFlow.
 */
class RetryTransformer implements d_2 {

    final long maxRetries;
    final long initialDelay;

    RetryTransformer(long initialDelay, long retries) {
        this.initialDelay = initialDelay;
        this.maxRetries = retries;
    }

    @Override
    public c_2 a(a_2 upstream) {
        return upstream.v(new RetryFlowMapper(this));
    }
}
