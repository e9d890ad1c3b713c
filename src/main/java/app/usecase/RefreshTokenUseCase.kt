package app.usecase

/**
 * Refresh token business use case
 */
class RefreshTokenUseCase {
    
    companion object {
        private const val TAG = "RefreshTokenUseCase"
    }

}
