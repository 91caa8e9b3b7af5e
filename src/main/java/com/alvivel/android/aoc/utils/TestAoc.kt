/*
 * Reads an A/B experiment flag from a local cache and refreshes that cache by asking the
 * experiment service in the background. A single TestAoc is shared, and each getInstance call
 * swaps in the service it is given. A flag read returns the cached value at once while the request
 * runs. Only a matching response that carries a Boolean attachment updates the cache. A later read
 * sees that update.
 */
package com.alvivel.android.aoc.utils

import com.alvivel.android.aoc.ScopedViewModel
import com.alvivel.android.aoc.data.ApiResult
import com.alvivel.android.aoc.data.api.ABTestService
import com.alvivel.android.aoc.data.safeApiCall
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.obj.ExperimentModel
import com.alvivel.android.aoc.model.obj.RequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import util.ExperimentCache
import logging.LogUtil

class TestAoc private constructor(private var service: ABTestService) : ScopedViewModel() {

    companion object {
        private var instance: TestAoc? = null

        /**
         * Double-checked creation under lock; later calls return the existing instance, which
         * then asks through their abService.
         */
        fun getInstance(abService: ABTestService): TestAoc {
            var instance1 = instance
            if (instance1 == null) {
                synchronized(this) {
                    instance1 = instance
                    if (instance1 == null) {
                        instance1 = TestAoc(abService)
                        instance = instance1
                    }
                }
            }
            // The service is replaced on every call, so requests use whichever service was passed
            // last.
            return instance1!!.also { it.service = abService }
        }

    }

    /**
     * Returns before the request finishes, so the first read gives defaultResult or an older
     * cached value.
     */
    private fun getExperimentFlag(featureKey: String, attachmentKey: String, defaultResult: Boolean): Boolean {
        // 请求接口获取结果
        requestExperimentValue(featureKey, attachmentKey)

        // 获取请求结果
        return ExperimentCache.getBoolean(featureKey, defaultResult)
    }

    /**
     * 请求A/B实验分配结果
     */
    private fun requestExperimentValue(featureKey: String, attachmentKey: String) {
        scope.launch {
            val body = RequestBody(Datas.getPrimaryUserUuid(), "user_uuid", featureKey)
            // The network call runs on Dispatchers.IO.
            val result = safeApiCall(Dispatchers.IO) { service.evaluation(body) }
            if (result is ApiResult.Success<*>) {
                val response = (result.response as Response<ExperimentModel>).body()
                response?.let {
                    LogUtil.log(this, it.toString())
                    // A response for a different experiment key, or one without attachments, is
                    // ignored.
                    if (it.experimentKey == featureKey && it.variantAttachment != null) {
                        // A missing attachmentKey gives null and leaves the cache untouched.
                        val attachment = it.variantAttachment!![attachmentKey] as Boolean?
                        attachment?.let { flag ->
                            ExperimentCache.putBoolean(featureKey, flag)
                        }
                    }
                }
            }
        }
    }

    fun isNewFlowEnabled(): Boolean {
        return getExperimentFlag("aoc-newFlow-android", "use_newFlow", false)
    }
}
