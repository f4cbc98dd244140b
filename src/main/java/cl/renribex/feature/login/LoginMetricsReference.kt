package cl.renribex.feature.login

/**
 * Referencia en px de las especificaciones del diseño, de donde salen las `BASE_*` de
 * [LoginMetrics] (esperado = px / 1,5).
 */
object LoginMetricsReference {
    /**
     * Changing a value here does not update LoginMetrics. The matching BASE_* value must be edited
     * by hand.
     */
    const val LOGO_WIDTH_PX = 475

    /** Ancho total de la tarjeta. */
    const val CARD_WIDTH_PX = 760

    const val CARD_CORNER_PX = 28
    const val FIELD_HEIGHT_PX = 86
    const val FIELD_CORNER_PX = 22
    const val BUTTON_HEIGHT_PX = 86
    const val LOGO_TO_CARD_PX = 60
    const val TEXT_TITLE_PX = 31
    const val TEXT_BODY_PX = 18
    const val TEXT_LABEL_PX = 17
    const val TEXT_ERROR_PX = 16
}
