package cl.renribex.data.update

// Oferta accionable: decide() sólo devuelve lo que hay que ofrecer.
// mandatory indica si la actualización es obligatoria.
data class UpdateOffer(
    val update: AppUpdate,
    val mandatory: Boolean,
)
