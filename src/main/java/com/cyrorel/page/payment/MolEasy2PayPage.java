package com.cyrorel.page.payment;

/**
 * MOL Easy2Pay payment (pay type 202): the same flow as MolWalletPage (phone-state permission, then a
 * payment through the MOL SDK, "action.payment" on "A10000").
 */
public class MolEasy2PayPage extends MolWalletPage {
}
