/*
 * Declares five callbacks, one per order action (improve, check ticket, ensure, delete, allege),
 * each given the ResidentOrderResponse.ResidentOrder it concerns.
 */
package com.soldalio.courier.Adapter;

import com.soldalio.courier.api.response.ResidentOrderResponse;

public interface IResidentAdapterListener {

    public void onClickImproveOrder(ResidentOrderResponse.ResidentOrder order);

    public void onClickCheckTicket(ResidentOrderResponse.ResidentOrder order);

    public void onClickEnsureOrder(ResidentOrderResponse.ResidentOrder order);

    public void onClickDelOrder(ResidentOrderResponse.ResidentOrder order);

    public void onClickAllege(ResidentOrderResponse.ResidentOrder order);
}
