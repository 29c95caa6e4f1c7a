package com.alremex.mytaman.fragment

const val ARG_TAMAN_HOUSE_ACCOUNT = "TamanHouseAccount"
