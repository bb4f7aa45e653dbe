/*
 * Copies the "name" and "peer" intent extras into a GCChatActivity when ARouter injection runs,
 * keeping each field's current value when there are no extras or the key is missing. It logs an
 * error for any field that ends up null.
 */
package com.galmeto.module_fakechat

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GCChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java);
        val target = `object` as GCChatActivity;
        // Passing target.name as the default means a missing "name" key leaves the field
        // unchanged.
        target.name = if(target.intent.extras == null) target.name else target.intent.extras!!.getString("name", target.name);
        if (null == target.name) {
            Log.e("ARouter::", "The field 'name' is null, in class '" + GCChatActivity::class.java.name + "!");
        }
        target.peer = if(target.intent.extras == null) target.peer else target.intent.extras!!.getString("peer", target.peer);
        if (null == target.peer) {
            Log.e("ARouter::", "The field 'peer' is null, in class '" + GCChatActivity::class.java.name + "!");
        }

    }
}
