/*
 * Defines the event key strings and turns each one into a Turkish display title.
 */
package com.fenrefen.mobilesignalv1.data.model

/**
 * Event türleri ve görünür adları.
 */
object SignalEvents {
    const val HATA      = "site_hatasi"
    const val SATIS     = "urun_satisi"
    const val OZEL      = "ozel"
    const val ONLINE    = "online_satis"
    const val ILETISIM  = "iletisim_formu"
    const val STOK      = "stok_uyarisi"

    /**
     * Listing order differs from declaration order: ILETISIM comes second here.
     */
    val ALL = listOf(HATA, ILETISIM, SATIS, ONLINE, STOK, OZEL)

    /**
     * Unknown keys fall through unchanged, e.g. title("x") returns "x".
     */
    fun title(event: String): String = when (event) {
        HATA     -> "Site Hatası"
        SATIS    -> "Ürün Satışı"
        OZEL     -> "Özel Olay"
        ONLINE   -> "Anlık Online Satış"
        ILETISIM -> "İletişim Formu"
        STOK     -> "Stok Uyarısı"
        else     -> event
    }
}
