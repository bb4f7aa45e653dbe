/*
 * Copies the "type" and "content" intent extras into a LoginActivity when ARouter injection runs,
 * keeping each field's current value when there are no extras or the key is missing.
 */
package com.galmeto.biz.login

import com.alibaba.android.arouter.facade.template.ISyringe

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`object`: Any?) {
        val target = `object` as LoginActivity
        val extras = target.intent.extras ?: return
        target.source = extras.getInt("type", target.source)
        target.tipMessage = extras.getString("content", target.tipMessage)
    }
}
