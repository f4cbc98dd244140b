package cl.renribex.feature.settings
