/*
 * A stateless singleton success outcome of DeliverRechargeUseCase, carrying no data.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

internal object DeliverRechargeSuccess : DeliverRechargeResults.DeliverRechargeResult()
