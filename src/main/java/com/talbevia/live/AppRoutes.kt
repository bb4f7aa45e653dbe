package com.talbevia.live

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * The app's route table. ARouter finds generated tables by scanning the APK's dex files; this
 * app registers its groups itself at start, with ARouter's own "arouter" group (the Autowired and
 * interceptor services).
 */
object AppRoutes {
    private val activities: Map<String, Class<*>> = mapOf(
        "/main/main" to com.talbevia.live.activity.main.MainActivity::class.java,
        "/liveroom/ViewerLiveRoomActivity" to com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity::class.java,
        "/login/main" to com.galmeto.biz.login.LoginActivity::class.java,
        "/Moment/momentList" to com.quararen.moment.dynamic.page.MomentListActivity::class.java,
    )

    fun register() {
        val router = ARouter.getInstance()
        router.addRouteGroup(`ARouter$$Group$$arouter`())
        activities.entries.groupBy { it.key.split("/")[1] }.forEach { (group, routes) ->
            router.addRouteGroup(IRouteGroup { atlas ->
                routes.forEach { atlas[it.key] = RouteMeta.build(RouteType.ACTIVITY, it.value, it.key, group, null, -1, Int.MIN_VALUE) }
            })
        }
        // The interceptor service is looked up once at init, before these groups existed.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit")
            .apply { isAccessible = true }.invoke(null)
    }
}
