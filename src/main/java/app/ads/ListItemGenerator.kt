package app.ads

import ui.universallist.ItemListBuilder

/** The list builder that view models are handed under this name is ItemListBuilder. */
typealias ListItemGenerator = ItemListBuilder
