/*
 * ARouter injector for NFTActivity that copies the intent extras "type", "userName" and "uid" into
 * the activity's fields.
 */
package com.zalvotec.who.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NFTActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NFTActivity
        // The current field value is the default, so a missing "type" extra leaves type unchanged.
        substitute.type = substitute.getIntent().getIntExtra("type", substitute.type)
        // getStringExtra returns null when the extra is absent, so these fields can become null.
        substitute.userName = substitute.getIntent().getStringExtra("userName")
        substitute.uid = substitute.getIntent().getStringExtra("uid")
    }
}
