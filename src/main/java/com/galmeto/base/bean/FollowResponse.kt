/*
 * A single follow flag, false unless the answer sets it.
 */
package com.galmeto.base.bean

class FollowResponse {
    var isFollow = false
}
