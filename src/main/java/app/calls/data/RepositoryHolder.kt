/*
 * Groups the short-code DAO, API service and user repository into one argument.
 */
package app.calls.data

import app.api2.ApiService

class RepositoryHolder(val shortCodeDao: ShortCodeDao, val yaypiService: ApiService, val userRepository: UserRepository)
